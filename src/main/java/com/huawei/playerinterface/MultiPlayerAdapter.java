/*
 * Presents several single-view players as one multi-view player. Each added View gets its own
 * PlayerAdapter, and calls such as start, pause, seek and stop are fanned out to all of them. One
 * player is the base: it alone is audible, it supplies position, duration and mute state, and it
 * is the master for the frame synchroniser. Per-player listener adapters record each player's
 * progress in a map and forward events to the caller along with that player's View. Playback
 * begins only after start has been called and every player has buffered to 100. initPlayer must
 * run before addDisplay, and the synchronized public methods share this object's monitor with the
 * buffering callback.
 */
package com.huawei.playerinterface;

import android.content.Context;
import android.view.View;

import com.huawei.cloudplayer.sdk.HCPConfig;
import com.huawei.cloudplayer.sdk.HCPMediaType;
import com.huawei.cloudplayer.sdk.HuaweiCloudMultiPlayer;
import com.huawei.cloudplayer.sdk.HuaweiCloudPlayer;
import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.playerinterface.playerpara.ExtraKey;
import com.huawei.playerinterface.playerpara.PlayerParamKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiPlayerAdapter extends HuaweiCloudMultiPlayer {
    private static final String TAG = "HAPlayer_MultiPlayerAdapt";

    /**
     * Players in insertion order. Index 0 receives every SET_MULTIPLAYER_SYNC_STATE command, and
     * it becomes the base when the current base is removed.
     */
    private List<PlayerAdapter> players = new ArrayList<PlayerAdapter>();
    /**
     * True after start or resume, false after pause, suspend or destroy. The buffering adapter
     * auto-starts only while this is true, and createPlayer reads it to choose autoStart for new
     * players.
     */
    private boolean started = false;
    private SyncMultiPlayer frameSync = new SyncMultiPlayer();
    /**
     * Null until the first display is added and again after the last one is removed or destroy
     * runs; the getters return defaults while it is null.
     */
    private PlayerAdapter basePlayer = null;
    /**
     * One player per view; addDisplay rejects a view that is already a key here.
     */
    private Map<View, PlayerAdapter> viewPlayers = new HashMap<View, PlayerAdapter>();
    /**
     * Last speed given to setSpeed, applied again to each player that becomes base.
     */
    private double playSpeed = 1.0;
    /**
     * Created lazily by createPlayer if setConfig was never called, and reset to null by destroy.
     */
    private HCPConfig config = null;

    /**
     * Caller listeners; while one is null its events are dropped.
     */
    private OnBufferingUpdateListener bufferingListener = null;
    private OnCompletionListener completionListener = null;
    private OnErrorListener errorListener = null;
    private OnPreparedListener preparedListener = null;
    private OnVideoSizeChangedListener videoSizeListener = null;
    private OnInfoListener infoListener = null;

    /**
     * Keeps one value per wrapped player (set to 0 on creation, then updated by the
     * wrapper listeners); the smallest value tells how far all players have got.
     */
    class PlayerTracker {
        Map<HuaweiCloudPlayer, Integer> states = new HashMap<HuaweiCloudPlayer, Integer>();
        final HuaweiCloudMultiPlayer owner;

        PlayerTracker(HuaweiCloudMultiPlayer owner) {
            this.owner = owner;
        }

        public void clear() {
            states.clear();
        }

        public void setState(HuaweiCloudPlayer player, int currProgress) {
            states.put(player, currProgress);
        }

        public void removePlayer(HuaweiCloudPlayer currPlayer) {
            states.remove(currPlayer);
        }

        /**
         * Returns the lowest stored value, or the starting ceiling 256*1024*1024-1 when the map is
         * empty. For example, values {1, 0, 1} give 0.
         */
        public int getMinProgress() {
            int minProgress = 256 * 1024 * 1024 - 1;
            for (Map.Entry<HuaweiCloudPlayer, Integer> entry : states.entrySet()) {
                int nowProgress = entry.getValue();
                minProgress = (nowProgress < minProgress) ? nowProgress : minProgress;
            }
            return minProgress;
        }

        public View findViewForPlayer(HuaweiCloudPlayer player) {
            // Linear scan of the outer class's view map using equals, so only players still
            // registered are found. Returns null for a removed player; the other adapters pass
            // that null on to the caller.
            for (Map.Entry<View, PlayerAdapter> entry : viewPlayers.entrySet()) {
                if (entry.getValue().equals(player)) {
                    return entry.getKey();
                }
            }
            return null;
        }
    }

    class ErrorAdapter extends PlayerTracker implements HuaweiCloudPlayer.OnErrorListener {
        ErrorAdapter(HuaweiCloudMultiPlayer owner) {
            super(owner);
        }

        @Override
        public void onError(HuaweiCloudPlayer player, int what, String msg) {
            // The error code overwrites the 0 this player was seeded with in createPlayer.
            states.put(player, what);
            CallerLogger.debug(TAG, "onError:" + what);
            if (errorListener != null) {
                errorListener.onError(owner, findViewForPlayer(player), what, msg);
            }
        }
    }

    class PreparedAdapter extends PlayerTracker implements HuaweiCloudPlayer.OnPreparedListener {
        PreparedAdapter(HuaweiCloudMultiPlayer owner) {
            super(owner);
        }

        @Override
        public void onPrepared(HuaweiCloudPlayer player) {
            // createPlayer seeds every player with 0, so the minimum rises above zero only once
            // each tracked player has prepared. With three players of which two are prepared the
            // minimum is 0 and nothing fires; the third onPrepared fires the caller's listener and
            // starts frame sync.
            states.put(player, 1);
            int progress = getMinProgress();
            CallerLogger.debug(TAG, "onPrepared:" + progress);
            if (progress > 0) {
                if (preparedListener != null) {
                    preparedListener.onPrepared(owner, null);
                }

                // config was set by createPlayer before this listener was attached to any player.
                frameSync.setMultiPlayerSync(config.getFrameSyncMode());
                frameSync.startSync();
            }
        }
    }

    class BufferingAdapter extends PlayerTracker implements HuaweiCloudPlayer.OnBufferingUpdateListener {
        BufferingAdapter(HuaweiCloudMultiPlayer owner) {
            super(owner);
        }

        public int getBufferedPercent() {
            return getMinProgress();
        }

        @Override
        public void onBufferingUpdate(HuaweiCloudPlayer player, int currProgress) {
            // owner is the enclosing multi-player, passed as this at construction. The callback
            // therefore holds the same monitor as the synchronized public methods, such as start,
            // which reads these progress values.
            synchronized (owner) {
                View playerView = findViewForPlayer(player);
                // After removeDisplay the player is no longer in the view map. Returning here
                // keeps a late update from putting the removed player back into the map, where it
                // would hold the minimum down.
                if (playerView == null) {
                    CallerLogger.error(TAG, "Failed to find view for player: " + player.hashCode());
                    return;
                }

                states.put(player, currProgress);
                int progress = getMinProgress();
                // The caller sees the reporting player's own percent and view, not the minimum
                // across all players.
                if (bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(owner, playerView, currProgress);
                }

                // all players fully buffered: start them together
                if (started && progress == 100) {
                    // For example, values 100, 100 and 80 give a minimum of 80, so playback waits
                    // for the slowest player.
                    startPlay();
                }
            }
        }
    }

    class CompletionAdapter extends PlayerTracker implements HuaweiCloudPlayer.OnCompletionListener {
        CompletionAdapter(HuaweiCloudMultiPlayer owner) {
            super(owner);
        }

        @Override
        public void onCompletion(HuaweiCloudPlayer player) {
            // Each player's completion is forwarded separately, with no waiting for the others.
            if (completionListener != null) {
                completionListener.onCompletion(owner, findViewForPlayer(player));
            }
        }
    }

    class VideoSizeAdapter extends PlayerTracker implements HuaweiCloudPlayer.OnVideoSizeChangedListener {
        VideoSizeAdapter(HuaweiCloudMultiPlayer owner) {
            super(owner);
        }

        @Override
        public void onVideoSizeChanged(HuaweiCloudPlayer player, int width, int height) {
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(owner, findViewForPlayer(player), width, height);
            }
        }
    }

    class InfoAdapter extends PlayerTracker implements HuaweiCloudPlayer.OnInfoListener {
        InfoAdapter(HuaweiCloudMultiPlayer owner) {
            super(owner);
        }

        @Override
        public void onInfo(HuaweiCloudPlayer player, int what, Object extra) {
            if (infoListener != null) {
                infoListener.onInfo(owner, findViewForPlayer(player), what, extra);
            }
        }
    }

    private BufferingAdapter bufferingAdapter = new BufferingAdapter(this);
    private CompletionAdapter completionAdapter = new CompletionAdapter(this);
    private ErrorAdapter errorAdapter = new ErrorAdapter(this);
    private PreparedAdapter preparedAdapter = new PreparedAdapter(this);
    private VideoSizeAdapter videoSizeAdapter = new VideoSizeAdapter(this);
    private InfoAdapter infoAdapter = new InfoAdapter(this);

    private Context appContext = null;

    /**
     * Returns null when the new adapter's initPlayer fails, before any list, map or tracker has
     * been touched.
     */
    private PlayerAdapter createPlayer(View view, String url) {
        PlayerAdapter player = new PlayerAdapter();
        if (player.initPlayer(appContext) != 0) {
            CallerLogger.error(TAG, "createPlayerWithView fail");
            return null;
        }

        if (players.isEmpty()) {
            // Only the player that will be first in the list gets sync state 1.
            player.setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_SYNC_STATE, Integer.valueOf(1));
        }

        if (null == this.config) {
            this.config = new HCPConfig();
        }

        // A player added after the first one but before start does not auto-start. The first
        // player, or any player added while started is true, does auto-start.
        if (!players.isEmpty() && !started) {
            this.config.setAutoStart(false);
        } else {
            this.config.setAutoStart(true);
        }

        // Seeding 0 pulls each minimum down, so the prepared and buffering gates also wait for
        // this new player.
        preparedAdapter.setState(player, 0);
        bufferingAdapter.setState(player, 0);
        errorAdapter.setState(player, 0);
        completionAdapter.setState(player, 0);
        videoSizeAdapter.setState(player, 0);

        player.setConfig(this.config);

        player.setDisplay(view);
        player.setOnBufferingUpdateListener(this.bufferingAdapter);
        player.setOnPreparedListener(this.preparedAdapter);
        player.setOnErrorListener(this.errorAdapter);
        player.setOnCompletionListener(this.completionAdapter);
        player.setOnVideoSizeChangedListener(this.videoSizeAdapter);
        player.setOnInfoListener(this.infoAdapter);

        // mute all multiplayer
        player.setMute(true);

        // The player is added to the list before setBasePlayer, so that method's muting loop can
        // see it.
        players.add(player);

        player.setPlayerParam(PlayerParamKey.ADD_MULTIPLAYER_ID, Integer.valueOf(player.hashCode()));
        player.setPlayerParam(PlayerParamKey.SET_FRAME_SYNC_ENABLE,
                Integer.valueOf(this.config.getFrameSyncMode() ? 1 : 0));

        // Only the first player becomes base on its own; later players stay muted until
        // setBaseDisplay picks them.
        if (1 == players.size()) {
            this.setBasePlayer(player);
        }

        // The synchroniser is given the current list after every add and every removal.
        frameSync.setPlayers(players);

        viewPlayers.put(view, player);

        CallerLogger.debug(TAG,
                "add display, view:" + view.hashCode() + " url:" + url + " player:" + player.hashCode());

        return player;
    }

    private void setBasePlayer(PlayerAdapter player) {
        if (null == player) {
            CallerLogger.debug(TAG, "setBasePlayer error ,the player is   null ");
            return;
        }

        // The change is bracketed by SET_BASEPLAYER_CHANGE "0" and "1". The new base is unmuted,
        // then given the previous base's mute state, so a mute the caller set survives a switch. A
        // first base with no predecessor ends up unmuted.
        player.setPlayerParam(PlayerParamKey.SET_BASEPLAYER_CHANGE, "0");
        player.setMute(false);
        player.setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_BASE_ID, Integer.valueOf(player.hashCode()));

        if (this.basePlayer != null) {
            CallerLogger.debug(TAG, "setBasePlayer and BasePlayer Mute : " + this.basePlayer.isMute());
            player.setMute(this.basePlayer.isMute());
        }

        // Every other player is muted, so only the base is heard.
        for (int i = 0; i < players.size(); i++) {
            if (player == players.get(i)) {
                continue;
            }
            players.get(i).setMute(true);
        }

        player.setPlayerParam(PlayerParamKey.SET_BASEPLAYER_CHANGE, "1");
        this.basePlayer = player;
        frameSync.setMasterPlayer(player);

        // The stored speed is applied again, so the new base keeps the speed set earlier.
        player.setPlayerParam(PlayerParamKey.SET_PLAY_SPEED, Double.valueOf(playSpeed));

        syncPlayState();

        CallerLogger.info(TAG, "setBasePlayer player:" + player.hashCode());
    }

    private void syncPlayState() {
        // Does nothing before start. Otherwise it acts on the new base's state: 2 or 3 calls
        // requestPlay, 5 calls start, and any other state is left alone. basePlayer has already
        // been assigned by the caller, so it is non-null here.
        if (!started) {
            return;
        }

        int state = basePlayer.getPlayerState();
        CallerLogger.info(TAG, "new base player current state:" + state);
        if (3 == state || 2 == state) {
            basePlayer.requestPlay();
        } else if (5 == state) {
            basePlayer.start();
        }
    }

    private void addDisplayToPlay(View view, String url) {
        PlayerAdapter player = createPlayer(view, url);
        if (player == null) {
            return;
        }

        // A start point is set only when an earlier player is already base. The first player
        // starts from the default position.
        if (basePlayer != null && basePlayer != player) {
            int basePlayCurrentPos = (int) basePlayer.getCurrentPosition();
            Object multiViewJumpInterval = basePlayer.getPlayerParam(ExtraKey.GET_MEDIA_SEG_DURATION);
            if (multiViewJumpInterval == null) {
                CallerLogger.error(TAG,
                        "addDisplayToPlay view:" + view + " getProperty GET_MEDIA_SEG_DURATION failed");
                // Returns without calling prepareForUrl, though the player stays registered in the
                // list and maps.
                return;
            }

            // start the new view half a segment ahead of the base player
            int playpoint = basePlayCurrentPos + (Integer) multiViewJumpInterval / 2;

            // For example, a base position of 30000 and a segment duration of 6000 give 33000.
            // Integer division truncates, so a duration of 5001 adds 2500.
            player.setPlayerParam(PlayerParamKey.HISTORY_PLAY_POINT, Integer.valueOf(playpoint));

            CallerLogger.debug(TAG, "addDisplayToPlay view:" + view + " playpoint:" + playpoint + "url:" + url);
        }

        player.prepareForUrl(url);
    }

    /**
     * Called from start once everything is buffered, and from the buffering adapter when the last
     * player reaches 100. Sync state 4 goes to the first player before each player is marked
     * in-play and started.
     */
    private void startPlay() {
        CallerLogger.debug(TAG, "startPlay");
        if (!players.isEmpty()) {
            players.get(0).setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_SYNC_STATE, Integer.valueOf(4));
        }

        for (int i = 0; i < players.size(); i++) {
            players.get(i).setPlayerParam(PlayerParamKey.SET_IN_PLAY_STATE, Integer.valueOf(1));
            players.get(i).start();
        }
    }

    public synchronized int initPlayer(Context context) {
        CallerLogger.debug(TAG, "initPlayer");
        // Keeps the application context rather than the one passed in. Always returns 0, and
        // addDisplay refuses to work until this has run.
        appContext = context.getApplicationContext();
        return 0;
    }

    @Override
    public synchronized void setBaseDisplay(View baseView) {
        CallerLogger.info(TAG, "setBasePlayer start");
        if (null == baseView) {
            CallerLogger.error(TAG, "setBaseDisplay error view =null ");
            return;
        }
        // An unregistered view maps to null; setBasePlayer logs that and returns, leaving the base
        // unchanged.
        setBasePlayer(viewPlayers.get(baseView));
    }

    @Override
    public synchronized void addDisplay(View view, String url) {
        if (appContext == null) {
            CallerLogger.error(TAG, "add display failed without initPlayer!");
            return;
        }

        if (view == null) {
            return;
        }

        HuaweiCloudPlayer player = viewPlayers.get(view);
        if (player != null) {
            CallerLogger.error(TAG,
                    "add display failed for already been using view:" + view.hashCode() + " player:" + player.hashCode());
            return;
        }

        // The view is known to be non-null and unused by this point, and initPlayer has run.
        addDisplayToPlay(view, url);
    }

    @Override
    public synchronized void removeDisplay(View view) {
        HuaweiCloudPlayer player = viewPlayers.get(view);
        if (null == player) {
            CallerLogger.error(TAG, "removing invalid view:" + view.hashCode());
            return;
        }

        CallerLogger.debug(TAG, "remove display, view:" + view.hashCode() + " player:" + player.hashCode());

        // The player is removed from the list, the view map and the trackers before a new base is
        // chosen. This way the replacement comes from the remaining players, and the minimums
        // ignore the removed one.
        players.remove(player);
        frameSync.setPlayers(players);

        viewPlayers.remove(view);

        bufferingAdapter.removePlayer(player);
        preparedAdapter.removePlayer(player);
        completionAdapter.removePlayer(player);
        errorAdapter.removePlayer(player);
        videoSizeAdapter.removePlayer(player);

        if (player == basePlayer) {
            if (players.size() > 0) {
                // The first remaining player becomes base and inherits the old base's mute state.
                setBasePlayer(players.get(0));
            } else {
                // setBasePlayer ignores null, so the last base player is dropped here.
                basePlayer = null;
                frameSync.setMasterPlayer(null);
            }
        }

        // Destroyed last, after it has been unhooked from every structure here.
        player.destroy();
    }

    @Override
    public synchronized boolean isMute() {
        if (null != basePlayer) {
            return basePlayer.isMute();
        }
        // Reports muted when there is no base player.
        return true;
    }

    @Override
    public synchronized boolean isPlaying() {
        for (PlayerAdapter player : players) {
            if (player.isPlaying()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public synchronized int getBufferedLength() {
        // Minimum across all players. With no players, the starting ceiling is returned.
        int len = 256 * 1024 * 1024 - 1;
        for (int i = 0; i < players.size(); i++) {
            int nowLen = players.get(i).getBufferedLength();
            len = (nowLen < len) ? nowLen : len;
        }
        return len;
    }

    @Override
    public synchronized long getDuration() {
        if (basePlayer != null) {
            return basePlayer.getDuration();
        }

        // Returns -1 when no base player exists.
        return -1;
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (basePlayer != null) {
            return basePlayer.getCurrentPosition();
        }

        return -1;
    }

    @Override
    public synchronized long getTotalDownloadByteNum() {
        // Sum of the download counts of all players.
        long totalDownloadByteNum = 0;
        if (!players.isEmpty()) {
            for (int i = 0; i < players.size(); i++) {
                totalDownloadByteNum += players.get(i).getTotalDownloadByteNum();
            }
        }
        return totalDownloadByteNum;
    }

    @Override
    public synchronized void start() {
        CallerLogger.debug(TAG, "start");
        started = true;

        // With no players the percent is the ceiling, not 100, so nothing starts. If some player
        // is below 100, the buffering adapter starts playback later.
        if (bufferingAdapter.getBufferedPercent() == 100) {
            startPlay();
        }
    }

    @Override
    public synchronized void pause() {
        CallerLogger.debug(TAG, "pause");

        // Ignored entirely for live media: started stays set and no player is paused.
        if (config != null && config.getMediaType() == HCPMediaType.MEDIA_TYPE_LIVE) {
            return;
        }

        if (!players.isEmpty()) {
            players.get(0).setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_SYNC_STATE, Integer.valueOf(5));
        }
        // Cleared so that a later buffering update reaching 100 does not start playback again.
        started = false;

        for (int i = 0; i < players.size(); i++) {
            players.get(i).setPlayerParam(PlayerParamKey.SET_IN_PLAY_STATE, Integer.valueOf(0));
            players.get(i).pause();
        }
    }

    @Override
    public synchronized void suspend() {
        CallerLogger.debug(TAG, "suspend");
        if (players.isEmpty()) {
            return;
        }

        if (!players.isEmpty()) {
            players.get(0).setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_SYNC_STATE, Integer.valueOf(5));
        }
        // Clears started, as pause does, but without the live-media check or the in-play flag.
        started = false;

        for (int i = 0; i < players.size(); i++) {
            players.get(i).suspend();
        }
    }

    @Override
    public synchronized void resume() {
        CallerLogger.debug(TAG, "resume");

        if (players.isEmpty()) {
            return;
        }
        // Sets started again and sends sync state 4, as startPlay does, but without waiting for
        // buffering.
        started = true;
        if (!players.isEmpty()) {
            players.get(0).setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_SYNC_STATE, Integer.valueOf(4));
        }

        for (int i = 0; i < players.size(); i++) {
            players.get(i).resume();
        }
    }

    @Override
    public synchronized void seek(long pos) {
        CallerLogger.debug(TAG, "multi view seek");
        if (!players.isEmpty()) {
            // Sync state 11 goes to the first player, then each player is marked not in play and
            // moved to the same position. started is left as it is, so if it is true the buffering
            // adapter restarts playback once all players are back at 100.
            players.get(0).setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_SYNC_STATE, Integer.valueOf(11));
        }

        for (int i = 0; i < players.size(); i++) {
            players.get(i).setPlayerParam(PlayerParamKey.SET_IN_PLAY_STATE, Integer.valueOf(0));
            players.get(i).seek(pos);
        }
    }

    @Override
    public synchronized void stop() {
        CallerLogger.debug(TAG, "stop");
        if (!players.isEmpty()) {
            // Sends sync state 7 and stops every player, but leaves started and the player list
            // unchanged.
            players.get(0).setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_SYNC_STATE, Integer.valueOf(7));
        }

        for (int i = 0; i < players.size(); i++) {
            players.get(i).setPlayerParam(PlayerParamKey.SET_IN_PLAY_STATE, Integer.valueOf(0));
            players.get(i).stop();
        }
    }

    @Override
    public synchronized void destroy() {
        CallerLogger.info(TAG, "destroy");

        if (!players.isEmpty()) {
            players.get(0).setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_SYNC_STATE, Integer.valueOf(7));
        }

        // Tracker maps are emptied before the players are destroyed, so their minimums fall back
        // to the ceiling.
        bufferingAdapter.clear();
        preparedAdapter.clear();
        completionAdapter.clear();
        errorAdapter.clear();
        videoSizeAdapter.clear();

        frameSync.destroy();

        for (int i = 0; i < players.size(); i++) {
            players.get(i).destroy();
        }
        players.clear();
        viewPlayers.clear();
        basePlayer = null;
        started = false;

        // Dropping the config makes the next createPlayer build a fresh one.
        this.config = null;
    }

    @Override
    public synchronized void setSpeed(float scale) {
        // With no base the call is ignored and the speed is not stored.
        if (null == basePlayer) {
            CallerLogger.debug(TAG, "set Speed mBasePlayer is null");
            return;
        }

        this.playSpeed = scale;

        // The base also gets SET_MULTIPLAYER_PLAYSPEED, while every player, base included, gets
        // SET_PLAY_SPEED.
        basePlayer.setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_PLAYSPEED, Double.valueOf(playSpeed));

        for (int i = 0; i < players.size(); i++) {
            PlayerAdapter player = players.get(i);
            if (player != null) {
                player.setPlayerParam(PlayerParamKey.SET_PLAY_SPEED, Double.valueOf(playSpeed));
            }
        }
    }

    @Override
    public synchronized void setConfig(HCPConfig config) {
        // A null config is ignored. Otherwise it replaces the stored one and is pushed to existing
        // players; createPlayer later changes autoStart on this same object.
        if (null == config) {
            CallerLogger.debug(TAG, "setConfig error config==null");
            return;
        }

        if (this.config != null) {
            CallerLogger.debug(TAG, "setConfig:  a new config change old mConfig");
        }

        this.config = config;

        for (int i = 0; i < players.size(); i++) {
            PlayerAdapter player = players.get(i);
            if (player != null) {
                player.setConfig(config);
            }
        }
    }

    @Override
    public synchronized void setMute(boolean mute) {
        // Only the base is affected, since setBasePlayer keeps the others muted. Without a base
        // the value is not remembered.
        if (null != basePlayer) {
            CallerLogger.debug(TAG, "setMute " + mute);
            basePlayer.setMute(mute);
        }
    }

    @Override
    public synchronized void setVolume(float volume) {
        if (null != basePlayer) {
            CallerLogger.debug(TAG, "setVolume " + volume);
            // Volume, like mute, goes to the base player only and is dropped when there is none.
            basePlayer.setVolume(volume);
        }
    }

    @Override
    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        // The adapters read these fields when each event arrives, so a replacement listener takes
        // effect from the next event.
        this.preparedListener = listener;
    }

    @Override
    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public synchronized void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.bufferingListener = listener;
    }

    @Override
    public synchronized void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        this.videoSizeListener = listener;
    }

    @Override
    public synchronized void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public synchronized void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
    }
}
