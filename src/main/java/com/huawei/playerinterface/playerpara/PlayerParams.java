/*
 * Holds the mutable state of one playback session: plain fields for stream, decode, position and
 * status values, plus an EnumMap of loosely typed values keyed by PlayerParamKey. setUrl must run
 * before getPlayUrl, which picks the main or time-shift URL from the VIDEO_TYPE map entry, read
 * through getVideoType, and the tstvEnabled flag. Map values are stored as Object, so readers cast
 * them to the type the key declares.
 */
package com.huawei.playerinterface.playerpara;

import com.huawei.PEPlayerInterface.PEFontStyle;
import com.huawei.player.dmpbase.CallerLogger;

import java.util.EnumMap;

public class PlayerParams {
	private static final String TAG = "PlayerPara";

	private String sessionName;

	private int streamType = 0;

	private long startPosition = 0;

	private int decodeType = 0;

	/**
	 * Starts at -1 until a caller sets it, unlike the other numeric fields, which start at 0.
	 */
	private int historyPlayPoint = -1;

	private int mediaDuration = 0;

	private boolean preparedNotified = false;

	private int errorCount = 0;

	private boolean inPlayState = false;

	private int progress = 0;

	private int requestedDecodeType;

	/**
	 * Starts null while audioPreferLang starts empty, so readers must handle both forms of no
	 * preference.
	 */
	private String textPreferLang = null;

	private String audioPreferLang = "";

	private boolean suspended = false;

	private String selectedCcSubtitle = "";

	private boolean ready = false;

	private String tstvUrl;

	private String mainUrl;

	private boolean tstvEnabled;

	private int useVrSurface = -1;

	private boolean smpteStatus = false;

	private boolean lowLatency = false;

	/**
	 * EnumMap rejects null keys; setParam does not check the value against getValueType, so a
	 * wrong type only fails when a reader casts it.
	 */
	private EnumMap<PlayerParamKey, Object> params = new EnumMap<PlayerParamKey, Object>(PlayerParamKey.class);

	public PlayerParams() {

	}

	public void setPlaybackFlag(boolean bValue) {

	}

	public void setDownloadFlag(boolean bValue) {

	}

	public int getRequestedDecodeType() {
		return requestedDecodeType;
	}

	public void setRequestedDecodeType(int requestedDecodeType) {
		this.requestedDecodeType = requestedDecodeType;
	}

	public int getProgress() {
		return progress;
	}

	public int getUseVrSurface() {
		return useVrSurface;
	}

	public void setUseVrSurface(int useVrSurface) {
		this.useVrSurface = useVrSurface;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * With VIDEO_TYPE 2 and tstvEnabled true, setUrl("a|b") makes this return "b"; with
	 * tstvEnabled false, or any other video type, it returns "a".
	 */
	public String getPlayUrl() {
		if (getVideoType() == 2) {
			// tstvUrl is written by setUrl only when the URL holds a separator, so without one it
			// stays null or keeps the value from an earlier call.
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

	public void setUrl(String url) {
		// Splits at the first '|', so "a|b|c" gives main "a" and time-shift "b|c"; the index must
		// be above 0, so "|b" is kept whole as the main URL. A null url throws
		// NullPointerException.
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

	public int getDecodeType() {
		return decodeType;
	}

	public void setDecodeType(int decodeType) {
		this.decodeType = decodeType;
	}

	public int getVideoType() {
		// A missing VIDEO_TYPE counts as 0; a non-Integer value stored under that key throws
		// ClassCastException here.
		Integer videoType = (Integer) getParam(PlayerParamKey.VIDEO_TYPE);
		return (videoType != null ? videoType : 0);
	}

	public int getHistoryPlayPoint() {
		return historyPlayPoint;
	}

	public void setHistoryPlayPoint(int historyPlayPoint) {
		this.historyPlayPoint = historyPlayPoint;
	}

	public void setSeekHint(int flag) {

	}

	public int getMediaDuration() {
		return mediaDuration;
	}

	public void setMediaDuration(int mediaDuration) {
		this.mediaDuration = mediaDuration;
	}

	public boolean isPreparedNotified() {
		return preparedNotified;
	}

	public void setPreparedNotified(boolean preparedNotified) {
		this.preparedNotified = preparedNotified;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public boolean isInPlayState() {
		return inPlayState;
	}

	public void setInPlayState(boolean inPlayState) {
		this.inPlayState = inPlayState;
	}

	public String getTextPreferLang() {
		return textPreferLang;
	}

	public void setTextPreferLang(String textPreferLang) {
		this.textPreferLang = textPreferLang;
	}

	public String getAudioPreferLang() {
		return audioPreferLang;
	}

	public void setAudioPreferLang(String audioPreferLang) {
		this.audioPreferLang = audioPreferLang;
	}

	public boolean isSuspended() {
		return suspended;
	}

	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	public void setSelectedCcSubtitle(String selectedCcSubtitle) {
		this.selectedCcSubtitle = selectedCcSubtitle;
	}

	public String getSelectedCcSubtitle() {
		return selectedCcSubtitle;
	}

	/**
	 * @param url font pathInfo
	 * @return object font
	 */
	public PEFontStyle parseFontStyle(String url) {
		// The font name is the text after the last '/' with its last extension removed, so
		// "/fonts/Arial.ttf" gives "Arial". A path with no '/', or whose only '/' is at index 0,
		// returns null, and a name like ".ttf" keeps its dot because the '.' index must be above
		// 0.
		String fontName = "";
		int index = url.lastIndexOf('/');
		if (index > 0) {
			fontName = url.substring(index + 1);

			index = fontName.lastIndexOf('.');
			if (index > 0) {
				fontName = fontName.substring(0, index);
			}

			return new PEFontStyle(fontName, url, 6);
		}

		return null;
	}

	public void removeParam(PlayerParamKey key) {
		params.remove(key);
	}

	public void setParam(PlayerParamKey key, Object value) {
		// Replaces any earlier value for the key; storing null is allowed and reads back the same
		// as an absent key.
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
