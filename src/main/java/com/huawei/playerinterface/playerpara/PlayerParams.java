package com.huawei.playerinterface.playerpara;

import com.huawei.PEPlayerInterface.PEFontStyle;
import com.huawei.player.dmpbase.CallerLogger;

import java.util.EnumMap;

public class PlayerParams {
	private static final String TAG = "PlayerPara";

	private String sessionName;

	private int streamType = 0;

	private long startPosition = 0;

	private int bitrate = 0;

	private int playerIndex = -1;

	private int volume = 0;

	private boolean muted = false;

	private int cacheSize = 0;

	private boolean paused = false;

	private int progress = 0;

	private int surfaceType;

	private String referer = null;

	private String ipAddress = "";

	private boolean hardDecode = false;

	private String cacheKey = "";

	private boolean ready = false;

	private String tstvUrl;

	private String mainUrl;

	private boolean tstvEnabled;

	private int rotation = -1;

	private boolean smpteStatus = false;

	private boolean lowLatency = false;

	/**
	 * EnumMap rejects null keys but accepts null values. A stored null reads back the same as an
	 * absent key.
	 */
	private EnumMap<PlayerParamKey, Object> params = new EnumMap<PlayerParamKey, Object>(PlayerParamKey.class);

	public PlayerParams() {

	}

	public void setPlaybackFlag(boolean bValue) {

	}

	public void setDownloadFlag(boolean bValue) {

	}

	public int getSurfaceType() {
		return surfaceType;
	}

	public void setSurfaceType(int surfaceType) {
		this.surfaceType = surfaceType;
	}

	public int getProgress() {
		return progress;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * tstvEnabled matters only for video type 2. tstvUrl stays null unless setUrl has received a
	 * url containing '|'.
	 */
	public String getPlayUrl() {
		if (getVideoType() == 2) {
			if (tstvEnabled) {
				CallerLogger.debug(TAG, "get tstv tstvUrl:" + tstvUrl);
				return tstvUrl;
			} else {
				CallerLogger.debug(TAG, "get tstv mainUrl:" + mainUrl);
				return mainUrl;
			}
		} else {
			CallerLogger.debug(TAG, "get vod/live tstvUrl:" + mainUrl);
			return mainUrl;
		}
	}

	/**
	 * Splits "main|tstv". For example, "a|b" gives mainUrl "a" and tstvUrl "b". A '|' at position
	 * 0 is not a separator. A url without '|' keeps the previous tstvUrl. A null url throws.
	 */
	public void setUrl(String url) {
		int index = url.indexOf('|');
		if (index > 0) {
			mainUrl = url.substring(0, index);
			CallerLogger.debug(TAG, "parse tstv mainUrl:" + mainUrl);
			tstvUrl = url.substring(index + 1);
			CallerLogger.debug(TAG, "parse tstv tstvUrl:" + tstvUrl);
		} else {
			mainUrl = url;
			CallerLogger.debug(TAG, "parse vod/live Url:" + mainUrl);
		}
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public long getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	/**
	 * A missing VIDEO_TYPE reads as 0. A value that is not an Integer throws ClassCastException.
	 */
	public int getVideoType() {
		Integer videoType = (Integer) getParam(PlayerParamKey.VIDEO_TYPE);
		return (videoType != null ? videoType : 0);
	}

	public int getPlayerIndex() {
		return playerIndex;
	}

	public void setPlayerIndex(int playerIndex) {
		this.playerIndex = playerIndex;
	}

	public void setSeekHint(int flag) {

	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public int getCacheSize() {
		return cacheSize;
	}

	public void setCacheSize(int cacheSize) {
		this.cacheSize = cacheSize;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public boolean isHardDecode() {
		return hardDecode;
	}

	public void setHardDecode(boolean hardDecode) {
		this.hardDecode = hardDecode;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	/**
	 * @param url font pathInfo
	 * @return object font
	 */
	public PEFontStyle parseFontStyle(String url) {
		// For example, "/fonts/Arial.ttf" gives font name "Arial". Returns null when the path has
		// no '/' or its last '/' is the first character. A file name starting with '.' keeps its
		// dot.
		String fontName = "";
		int index = url.lastIndexOf('/');
		if (index > 0) {
			fontName = url.substring(index + 1);

			index = fontName.lastIndexOf('.');
			if (index > 0) {
				fontName = fontName.substring(0, index);
			}

			PEFontStyle fontstyle = new PEFontStyle(fontName, url, 6);
			return fontstyle;
		}

		return null;
	}

	public void removeParam(PlayerParamKey key) {
		params.remove(key);
	}

	/**
	 * The value is stored as given, with no check against key.getValueType().
	 */
	public void setParam(PlayerParamKey key, Object value) {
		params.put(key, value);
	}

	public Object getParam(PlayerParamKey key) {
		return params.get(key);
	}

	public void setTstvEnabled(boolean tstvEnabled) {
		this.tstvEnabled = tstvEnabled;
	}

	public boolean isTstvEnabled() {
		return tstvEnabled;
	}

	public boolean getSmpteStatus() {
		return smpteStatus;
	}

	public void setSmpteStatus(boolean smpteStatus) {
		this.smpteStatus = smpteStatus;
	}

	public boolean isLowLatency() {
		return lowLatency;
	}

	public void setLowLatency(boolean lowLatency) {
		this.lowLatency = lowLatency;
	}

}
