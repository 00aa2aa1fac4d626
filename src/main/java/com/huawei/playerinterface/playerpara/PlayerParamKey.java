/*
 * Maps every player parameter to the Java type its value must have, a numeric parameter id and an
 * option code, all fixed per constant through the constructor. fromId turns an incoming id back
 * into a constant by scanning values() in declaration order, so its cost grows with the number of
 * constants. Ids are not unique: 139 and 140 are each used by two constants, and some ids such as
 * 26 are unused. getValueType lets callers check or cast values stored under a key, and
 * getOptionCode hands back the second number untouched, including -1.
 */
package com.huawei.playerinterface.playerpara;

import android.graphics.Rect;
import android.view.Surface;

import com.huawei.PEPlayerInterface.PECoordinate;
import com.huawei.PEPlayerInterface.PELocalCache;
import com.huawei.PEPlayerInterface.PELogLevel;
import com.huawei.PEPlayerInterface.PERect;
import com.huawei.PEPlayerInterface.PEScaling;
import com.huawei.PEPlayerInterface.PEVisualization;
import com.huawei.PEPlayerInterface.PEVolume;
import com.huawei.playerinterface.drm.DrmInfo;
import com.huawei.vr.VRPoint;

/**************************************************************
 * @Description:
 * type key
**************************************************************/
public enum PlayerParamKey {
	/**
	 * Arguments are value type, parameter id, then option code; the id is what fromId matches, so
	 * changing it changes which constant an incoming id resolves to.
	 */
	VIDEO_TYPE(Integer.class, 1, -1),
	TSTV_LENGTH(Integer.class, 2, -1),
	MAX_BITRATE(Integer.class, 3, -1),
	MIN_BITRATE(Integer.class, 4, -1),
	DESIGNATED_BITRATE(Integer.class, 5, -1),
	DRM(DrmInfo.class, 6, -1),
	SCALE_MODE(Integer.class, 7, -1),
	MAX_PLAYER_BITRATE(Integer.class, 8, 388899617),
	MIN_PLAYER_BITRATE(Integer.class, 9, 390955809),
	SWITCH_AUDIO_TRACK(String.class, 10, -1),
	SWITCH_SUBTITLES_TRACK(String.class, 11, -1),
	SET_CC_ONOFF(Integer.class, 12, -1),
	TIME_DIFF_UTC(Long.class, 13, -1),
	PROXY_ON(Integer.class, 14, -1),
	HISTORY_PLAY_POINT(Integer.class, 15, -1),
	AUDIO_PREFER_LANG(String.class, 16, -1),
	TEXT_PREFER_LANG(String.class, 17, -1),
	FINGER_PRINT(Integer.class, 18, -1),
	FINGER_PRINT_INTERVAL(Integer.class, 19, -1),
	FINGER_PRINT_DURATION(Float.class, 20, -1),
	FINGER_PRINT_OPACITY(Integer.class, 21, -1),
	FINGER_PRINT_FONTSIZE(Integer.class, 22, -1),
	FINGER_PRINT_BKCOLOR(String.class, 23, -1),
	FINGER_PRINT_FONTCOLOR(String.class, 24, -1),
	FINGER_PRINT_CONTENT(String.class, 25, -1),
	PERFORMANCE_ADAPTIVE(Integer.class, 27, 225048025),
	PLAY_RATE(Float.class, 28, -1),
	DEFAULT_BUFFER_SIZE(Integer.class, 29, -1),
	HTTP_MONITOR(Integer.class, 30, 309978775),
	SEGMENT_MONITOR(Integer.class, 31, 490542999),
	BWSWITCH_MONITOR(Integer.class, 32, 210098263),
	SUBTITLE_FONT_FILE_PATH(String.class, 33, -1),
	SET_CC_SUBITITLE(String.class, 34, -1),
	SET_BLACK_SWITCH(Integer.class, 35, -1),
	ASPECT_RATIO_USER(Float.class, 36, -1),
	NETWORK_SUSPEND(Integer.class, 37, 406710106),
	NETWORK_RESUME(String.class, 38, -1),
	HLS_LIVE_PLAYLIST_SIZE_LIMIT(Integer.class, 39, -1),
	SWITCH_BANDWIDTH_SMOOTH(Integer.class, 40, -1),
	SET_LOCALCACHE(Integer.class, 41, 372552530),
	SET_LOCALCACHE_PARAM(PELocalCache.class, 42, 372613852),
	SET_LOCALCACHE_THREAD_NUM(Integer.class, 43, 372630684),
	SET_AUDIO_FADE_OUT(Integer.class, 44, 188848094),
	SET_VISUALIZATION(PEVisualization.class, 45, -1),
	SET_LOG_OUTPUT_DIR(String.class, 46, 375722908),
	SET_LOG_LEVEL(PELogLevel.class, 47, 375723424),
	SET_VIDEO_SCALING(PEScaling.class, 48, 544527062),
	SET_BUFFERING_TIME(Integer.class, 49, -1),
	SET_VOLUME(PEVolume.class, 50, 543516631),
	SET_PE_SELECT(String.class, 51, -1),
	SET_DOLBY_DAA_END_POINT(Integer.class, 52, 240698330),
	SET_DOLBY_DAA_DAP_ONOFF(Integer.class, 53, 240698265),
	SET_DOLBY_DAA_DIALOG_ENHANCEMENT(Integer.class, 54,
			240698255),
	SET_HTTP_LONG_CONNECTION(Integer.class, 55, -1),
	SET_BUFFERING_SIZE_LIMIT(Integer.class, 56, 205612510),
	SET_THREE_TCP_THREADS(Integer.class, 57, -1),
	SET_THREE_TCP_SLICE_SIZE(Integer.class, 58, -1),
	SWITCH_BANDWIDTH_MODE(Integer.class, 59, 210073166),
	DEFAULT_BITRATE(Integer.class, 60, 238879521),
	SET_QP_FOR_UVMOS_ENABLE(Integer.class, 61, 493724703),
	ONE_KEY_SWITCH(Integer.class, 101, -1),
	SET_COOKIE(String.class, 102, -1),
	SET_USER_AGENT(String.class, 103, -1),
	SET_SMPTE_LANGUAGE(String.class, 104, -1),
	SWITCH_SMPTE_SUBTITLE(Integer.class, 105, -1),
	SET_CLOSE_IPV6(Integer.class, 106, -1),
	SET_X_ONLINE(String.class, 108, -1),
	USE_VR_SURFACE(Integer.class, 109, -1),
	SET_VR_ROTATE(VRPoint.class, 110, -1),
	SET_VR_ASPECT(Integer.class, 111, -1),
	SET_CDN_DISASTER_RECOVERY(Integer.class, 112, -1),
	SET_SHOW_HARD_SUBTITLE(Integer.class, 113, -1),
	SET_NO_CACHE(Integer.class, 114, -1),
	SET_SURFACE_SIZE(Rect.class, 115, -1),
	/**
	 * Deprecated constants are still returned by values(), so fromId(116) and fromId(117) still
	 * resolve to them.
	 */
	@Deprecated
	REPLAY_BUFFER_SIZE(Integer.class, 116, -1),
	@Deprecated
	REPLAY_STALLING_TIME(Integer.class, 117, -1),
	TRACE_LOG_SWITCH(Integer.class, 118, -1),
	SET_SUBSCRIBE_ID(String.class, 119, -1),
	SET_CONTENT_CODE(String.class, 120, -1),
	SET_PHYSICAL_DEVICE_ID(String.class, 121, -1),
	STOP_REQUEST_STREAM(Integer.class, 122, -1),
	SET_VR_USE_GYROSCOPE(Integer.class, 123, -1),
	SWITCH_VR_ROTATION(Integer.class, 124, -1),
	SET_PLAY_BUFFER_PARA(String.class, 125, 209520284),
	/**
	 * Ids jump from 125 to 136 here, so fromId for any id from 126 to 135 returns null.
	 */
	SET_SIDXBOX_INIT_SEGEMENT_MERGE_DOWNLOAD(Integer.class, 136,
			391713686),
	SET_PLAY_SPEED(Double.class, 137, -1),
	SET_AAC_MAX_OUT_CHANNEL(Integer.class, 138, -1),
	SET_LONGI_LATI_RAD(PECoordinate.class, 139, 375743196),
	SET_FOV_WINDOW(Surface.class, 140, 275122259),
	/**
	 * Shares id 139 with SET_LONGI_LATI_RAD, and the next line shares 140 with SET_FOV_WINDOW;
	 * fromId stops at the earlier declaration, so fromId(139) gives SET_LONGI_LATI_RAD and these
	 * two are never returned by id.
	 */
	SET_CONTENT_NAME(String.class, 139, -1),
	SET_LOW_LATENCY_CONTENT(Integer.class, 140, -1),
	SET_VIDEO_FLIP(Integer.class, 141, 541156570),
	SET_VIDEO_ROTATION(Long.class, 142, 544315275),
	SET_MAIN_CAMERA_ID(Integer.class, 143, 275186507),
	ADVANCE_TIME(Integer.class, 144, 1171085193),
	CAMERA_PANORAMIC(Integer.class, 145, 375776075),
	SET_TILE_DOWNLOAD_MODEL(Integer.class, 146, -1),
	SWITCH_ROTATION_BITRATE(Integer.class, 147, -1),
	SET_STB_PROGRESSIVE_SCAN(Integer.class, 148, 375776076),
	ADD_MULTIPLAYER_ID(Integer.class, 149, -1),
	SET_MULTIPLAYER_BASE_ID(Integer.class, 150, -1),
	SET_MULTIPLAYER_SYNC_STATE(Integer.class, 151, -1),
	SET_IN_PLAY_STATE(Integer.class, 152, -1),
	SET_FRAME_SYNC_ENABLE(Integer.class, 153, -1),
	SET_STB_ZOOM(PERect.class, 154, 18068231),
	SET_MULTIPLAYER_PLAYSPEED(Double.class, 155, -1),
	SET_MULTIPLAYER_SYNC_PLAYSPEED(Double.class, 156, -1),
	SET_BASEPLAYER_CHANGE(String.class, 157, -1);
	private int paramId;

	private Class<?> valueType;

	private int optionCode;

	/**
	 * Runs once per constant when the enum loads; the fields are set only here, so each key's
	 * type, id and option code stay fixed.
	 */
	PlayerParamKey(Class<?> valueType, int paramId, int optionCode) {
		this.valueType = valueType;
		this.paramId = paramId;
		this.optionCode = optionCode;
	}

	/**
	 * Linear scan over a fresh values() array that returns the first constant whose id matches, or
	 * null when none does; fromId(26) is null because no constant uses 26, so callers must check
	 * the result.
	 */
	public static PlayerParamKey fromId(int paramId) {
		for (PlayerParamKey key : values()) {
			if (key.getParamId() == paramId) {
				return key;
			}
		}
		return null;
	}

	public int getParamId() {
		return paramId;
	}

	/**
	 * Returned as stored; many keys hold -1 here, so a caller that needs an option code must
	 * handle that value.
	 */
	public int getOptionCode() {
		return optionCode;
	}

	/**
	 * The class a value stored under this key is expected to have; nothing in this enum enforces
	 * it.
	 */
	public Class<?> getValueType() {
		return valueType;
	}
}
