/*
 * Keeps a list of players in step with one master player. startSync creates a single-thread
 * scheduler that runs a task every syncInterval milliseconds. On each run the task takes syncLock,
 * reads the master's play position and video render timestamp, and works out a position difference
 * for every other player. From that difference it either seeks the player or sets its play speed,
 * and unless multiPlayerSync is on it copies the master's play or pause state. setMasterPlayer and
 * setPlayers take the same lock, so they swap targets between ticks, and destroy stops the
 * scheduler.
 */
package com.huawei.playerinterface;

import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.playerinterface.playerpara.ExtraKey;
import com.huawei.playerinterface.playerpara.PlayerParamKey;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SyncMultiPlayer {
    /**
     * Created only while null, so a repeated startSync adds no second task; destroy nulls it so a
     * later startSync can build a new one.
     */
    private ScheduledExecutorService scheduler = null;

    private List<PlayerAdapter> players = null; // 所有同步的player实例

    /**
     * Milliseconds, used both as the first delay and as the period of the sync task.
     */
    private int syncInterval = 40; //同步间隔

    private PlayerAdapter masterPlayer = null; // 主player

    private boolean syncEnabled = true;

    /**
     * Serializes the tick's reads of masterPlayer and players with the setters that replace them.
     */
    private final Object syncLock = new Object();

    /**
     * When true, speeds go through SET_MULTIPLAYER_SYNC_PLAYSPEED instead of SET_PLAY_SPEED, and
     * play/pause mirroring is skipped.
     */
    private boolean multiPlayerSync = false;


    private void initSyncClock() {
        CallerLogger.debug("HCP_SyncMultiPlayer", "begain initSyncClock");
        if (null == scheduler) {
            CallerLogger.debug("HCP_SyncMultiPlayer", "startPlayTime:" + syncInterval);
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Catching here keeps the periodic task alive, because a scheduled executor
                    // stops running a fixed-rate task once an exception escapes it.
                    try {
                        synchronized (syncLock) {
                            if (syncEnabled) {
                                syncPlayers();
                            }
                        }
                    } catch (Exception e) {
                        CallerLogger.error("HCP_SyncMultiPlayer", e);
                    }
                }
            }, syncInterval, syncInterval, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Returns -1 when the player is not playing or has a media type other than 0 or 1; type 0
     * reads the current position and type 1 reads the absolute playing time.
     */
    private long getPlayPosition(PlayerAdapter handle) {
        long playPosition = -1;
        if (handle.isPlaying()) {
            int mediaType = handle.getMediaType();
            if (mediaType == 0) {
                playPosition = handle.getCurrentPosition();
            } else if (mediaType == 1) {

                Object data = handle.getPlayerParam(ExtraKey.PLAYING_ABSOLUTE_TIME);
                playPosition = (long) data;
            }
        }
        CallerLogger.debug("HCP_SyncMultiPlayer", "getPlayPosition value is： " + playPosition);
        return playPosition;
    }

    /**
     * A positive result means the player is behind the base. If any of the four inputs is not
     * positive, which includes the -1 from getPlayPosition, the result is 0 and no correction
     * follows. Render timestamps win when they differ by under 200 ms: base 10000 against 9900
     * gives 100.
     */
    private long calcSyncPositionDiff(long baseVideoPosition, long videoPosition, long basePlayPosition, long playPosition, int index) {
        long diff = 0;
        if (videoPosition > 0 && baseVideoPosition > 0 && playPosition > 0 && basePlayPosition > 0) {
            long videoDiff = baseVideoPosition - videoPosition;
            long playDiff = basePlayPosition - playPosition;
            if (Math.abs(videoDiff) < 200) {
                diff = videoDiff;
            } else {
                diff = playDiff;
            }
            CallerLogger.debug("HCP_SyncMultiPlayer", "[" + index + "] " + "baseVideoPosition:" + baseVideoPosition + " videoPosition:" + videoPosition + " basePlayPostion:" + basePlayPosition + " playPosition:" + playPosition + " videoDiff:" + videoDiff + " playDiff:" + playDiff);
        } else {
            CallerLogger.debug("HCP_SyncMultiPlayer", "calcSyncPositionDiff value is error, not Sync. videoPosition: " + videoPosition + " baseVideoPosition:" + baseVideoPosition + " playPosition: " + playPosition + " basePlayPosition: " + basePlayPosition);
        }
        return diff;
    }

    /**
     * Uses a dead band of ±60 ms: a diff of 100 gives speed 2.0, a diff of -100 gives 0.5, and
     * anything between gives 1.0. The speed is written on every tick, so 1.0 undoes an earlier
     * catch-up.
     */
    private void adjustPlayback(PlayerAdapter playerHandle, long diff, long basePlayPosition, int index) {
        double speed = 1.0;

        /* 如果差距diff大于两倍分片时长，且媒体类型为0，则直接跳转到主流位置之后半个分片处 */
        int segDuration = playerHandle.getSegmentDuration();
        int mediaType = playerHandle.getMediaType();
        if (segDuration <= 0) {
            segDuration = 4000;
        }
        // Example: with segDuration 4000, a diff of 9000 exceeds 8000, so a master at 60000 sends
        // this player to 62000. The method returns here, whether or not it seeked, without
        // touching the speed.
        if (Math.abs(diff) > segDuration * 2 && mediaType == 0) {
            if (playerHandle.isPlaying()) {
                long newPlayPosition = basePlayPosition + segDuration / 2;
                playerHandle.seek(newPlayPosition);
                CallerLogger.debug("HCP_SyncMultiPlayer", "[" + index + "]" + "positon diff: " + diff + " segDuration:" + segDuration + " base positon:" + basePlayPosition + " seek to:" + newPlayPosition + "---------" + " player:" + playerHandle);
            }
            return;
        }


        if (diff > 60) // 慢播，加速
        {
            speed = 2.0;
        } else if (diff < -60) //快播，减速
        {
            speed = 0.5;
        }

        if (multiPlayerSync) {
            playerHandle.setPlayerParam(PlayerParamKey.SET_MULTIPLAYER_SYNC_PLAYSPEED, speed);
        } else {
            playerHandle.setPlayerParam(PlayerParamKey.SET_PLAY_SPEED, speed);
        }

        if (speed != 1.0) {
            CallerLogger.debug("HCP_SyncMultiPlayer", "[" + index + "]" + "set speed: " + speed + " diff:" + diff + " playerHandle:" + playerHandle);
        }
    }


    /**
     * Pairs this player's render timestamp and play position with the master's, then applies the
     * resulting correction.
     */
    private void syncPlayerTo(PlayerAdapter player, long baseVideoPosition, long basePlayPosition, int index) {
        long videoPosition = (long) player.getPlayerParam(ExtraKey.GET_VIDEO_RENDER_TIMESTAMP);

        long playPosition = getPlayPosition(player);

        long diff = calcSyncPositionDiff(baseVideoPosition, videoPosition, basePlayPosition, playPosition, index);

        adjustPlayback(player, diff, basePlayPosition, index);
    }


    /**
     * Does nothing in multi-player sync mode; otherwise it only calls pause or start when the
     * player's state differs from the master's.
     */
    private void applyPlayState(PlayerAdapter player, boolean isPlaying) {
        if (multiPlayerSync) {
            return;
        }

        if (!isPlaying && player.isPlaying()) {
            player.pause();
        } else if (isPlaying && !player.isPlaying()) {
            player.start();
        }

    }


    /**
     * Reads the master's values once per tick so that every follower is compared against the same
     * snapshot. The master is skipped by reference, and i is passed along only for logging.
     */
    private void syncPlayers() {
        if (null == masterPlayer)
            return;

        CallerLogger.debug("HCP_SyncMultiPlayer", "begin syncPlayer");
        long basePlayPosition = getPlayPosition(masterPlayer);
        long baseVideoPosition = (long) masterPlayer.getPlayerParam(ExtraKey.GET_VIDEO_RENDER_TIMESTAMP);
        boolean isPlaying = masterPlayer.isPlaying();

        for (int i = 0; i < players.size(); i++) {

            if (players.get(i) != masterPlayer) {
                syncPlayerTo(players.get(i), baseVideoPosition, basePlayPosition, i);
                applyPlayState(players.get(i), isPlaying);
            }
        }
    }

    public void setMasterPlayer(PlayerAdapter master) {
        synchronized (syncLock) {
            masterPlayer = master;
        }
    }


    /**
     * Copies the given list into a new ArrayList, so later changes the caller makes to its own
     * list do not reach the sync loop; only the previous internal copy is cleared.
     */
    public void setPlayers(List<PlayerAdapter> players) {
        synchronized (syncLock) {
            if (null != this.players)
                this.players.clear();
            this.players = new ArrayList<>(players);
        }
    }


    /**
     * Locks on this rather than syncLock; the null check inside initSyncClock is what keeps
     * repeated calls from adding tasks.
     */
    public synchronized void startSync() {
        initSyncClock();
    }

    public void setMultiPlayerSync(boolean enable) {
        multiPlayerSync = enable;
    }

    /**
     * After shutdown, the scheduled executor's default policy does not run the periodic task
     * again; nulling the field lets startSync create a new scheduler later.
     */
    public void destroy() {
        if (null != scheduler) {
            scheduler.shutdown();
            scheduler = null;
            CallerLogger.debug("HCP_SyncMultiPlayer", "destroy:");
        }
    }
}
