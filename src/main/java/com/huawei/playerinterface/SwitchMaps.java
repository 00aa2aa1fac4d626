/*
 * Builds three int tables at class load that turn the ordinal of an AdaptiveFormat, PlayerParamKey
 * or ExtraKey constant into a fixed case number for switch statements over those enums. Each table
 * is indexed by ordinal() and sized to its enum. A constant not assigned here holds 0, so a lookup
 * of the form TABLE[key.ordinal()] gives either a listed number or 0. All writes happen in the
 * single static initializer, which the JVM finishes before any other class can read these fields.
 * The tables are filled in a fixed order: AdaptiveFormat first, then PlayerParamKey, then
 * ExtraKey.
 */
package com.huawei.playerinterface;

import com.huawei.playerinterface.playerpara.ExtraKey;
import com.huawei.playerinterface.playerpara.PlayerParamKey;

/** Ordinal lookup tables used by switch statements over the player enums. */
class SwitchMaps {
    /**
     * Holds ExtraKey case numbers 1 to 51. It is the last table assigned in the static block, so
     * it is still null while the PlayerParamKey entries are written. Outside code never sees that
     * state, because reading the field first waits for class initialization to finish.
     */
    static final int[] EXTRA_KEY_CASES;
    /**
     * The PlayerParamKey and ExtraKey tables are declared without an initializer and assigned once
     * in the static block below. Java requires each final static field to be assigned exactly once
     * before the block ends.
     */
    static final int[] PLAYER_PARAM_KEY_CASES;
    /**
     * The table is sized by values().length, so every ordinal has a slot. It is filled at class
     * load from the ordinals present then, so reordering AdaptiveFormat needs no change here. For
     * example, if DASH had ordinal 3, slot 3 would hold 1 and the case 1 branch would handle DASH.
     */
    static final int[] ADAPTIVE_FORMAT_CASES = new int[AdaptiveFormat.values().length];

    static {
        // Static field initializers and static blocks run in source order, so
        // ADAPTIVE_FORMAT_CASES is already allocated by its declaration above when this block
        // starts writing into it.
        try {
            // Each assignment has its own try. If a named constant is absent from the enum loaded
            // at run time, the NoSuchFieldError skips only that one slot, which keeps 0, and every
            // later assignment still runs.
            ADAPTIVE_FORMAT_CASES[AdaptiveFormat.DASH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // If DASH had been absent, the empty handler above would let control reach this point with
        // DASH's slot still 0, so HSS is numbered 2 either way.
        try {
            // Only DASH and HSS get a number in this table. Every other AdaptiveFormat constant
            // keeps 0 and takes the default branch.
            ADAPTIVE_FORMAT_CASES[AdaptiveFormat.HSS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        // This table is created before any of its slots are written; indexing a null array here
        // would throw NullPointerException, which the NoSuchFieldError handlers do not catch. It is
        // sized from PlayerParamKey.values(), so it always covers every PlayerParamKey ordinal,
        // whatever numbers are assigned below.
        PLAYER_PARAM_KEY_CASES = new int[PlayerParamKey.values().length];
        // Any ordinal() result lies between 0 and values().length minus 1 of the same enum, so
        // none of these writes can go out of bounds. The only failure the code allows for is the
        // missing-constant error caught below.
        try {
            // PlayerParamKey numbers run from 1 to 90 in the order listed, one per constant, with
            // no gaps. A constant that is added to PlayerParamKey but not listed here stays 0 and
            // reaches only the default branch of the setter switch.
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.PERFORMANCE_ADAPTIVE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // The constant is resolved by name when this line runs. If PlayerParamKey is reordered and
        // this class is not recompiled, HTTP_MONITOR still lands on its new ordinal and still maps
        // to 2.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.HTTP_MONITOR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Each statement writes a different slot, because distinct constants have distinct
            // ordinals. Moving these blocks around therefore changes no final value in the table.
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SEGMENT_MONITOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.BWSWITCH_MONITOR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        // Case numbers follow listing order, not enum order. NETWORK_SUSPEND gets 5 here and
        // NETWORK_RESUME gets 59 further down, whatever ordinals the two hold.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.NETWORK_SUSPEND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_LOCALCACHE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_LOCALCACHE_PARAM.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_LOCALCACHE_THREAD_NUM.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_AUDIO_FADE_OUT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_LOG_OUTPUT_DIR.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_LOG_LEVEL.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        // For example, if SET_VOLUME had ordinal 40, slot 40 would hold 12, and a switch on
        // PLAYER_PARAM_KEY_CASES[SET_VOLUME.ordinal()] would take its case 12 branch.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_VOLUME.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_VIDEO_SCALING.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_DOLBY_DAA_END_POINT.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_DOLBY_DAA_DAP_ONOFF.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_DOLBY_DAA_DIALOG_ENHANCEMENT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_BUFFERING_SIZE_LIMIT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        // MAX_PLAYER_BITRATE and MIN_PLAYER_BITRATE take 18 and 19, while MAX_BITRATE and
        // MIN_BITRATE below take 35 and 36. These are four separate constants, so a switch on this
        // table keeps them on four separate branches.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.MAX_PLAYER_BITRATE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.MIN_PLAYER_BITRATE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_QP_FOR_UVMOS_ENABLE.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        // DEFAULT_BITRATE gets 21 and DESIGNATED_BITRATE gets 39. The number comes only from the
        // literal written on each line, so moving a block elsewhere in the list does not change
        // it.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.DEFAULT_BITRATE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_VIDEO_FLIP.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_LONGI_LATI_RAD.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_FOV_WINDOW.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_VIDEO_ROTATION.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_THREE_TCP_THREADS.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_THREE_TCP_SLICE_SIZE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
        // SWITCH_BANDWIDTH_MODE gets 28 and SWITCH_BANDWIDTH_SMOOTH gets 40. The shared name
        // prefix has no effect on the numbering.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SWITCH_BANDWIDTH_MODE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.VIDEO_TYPE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_PLAY_SPEED.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
        }
        // SET_MULTIPLAYER_SYNC_PLAYSPEED is 31, which is distinct from SET_MULTIPLAYER_PLAYSPEED
        // at 89 near the end of the list.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_MULTIPLAYER_SYNC_PLAYSPEED.ordinal()] = 31;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_LOW_LATENCY_CONTENT.ordinal()] = 32;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_AAC_MAX_OUT_CHANNEL.ordinal()] = 33;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.TSTV_LENGTH.ordinal()] = 34;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.MAX_BITRATE.ordinal()] = 35;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.MIN_BITRATE.ordinal()] = 36;
        } catch (NoSuchFieldError e) {
        }
        // Numbers are unique within a table. If a new key reused 37, a switch over this table
        // could no longer tell it apart from DRM.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.DRM.ordinal()] = 37;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SCALE_MODE.ordinal()] = 38;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.DESIGNATED_BITRATE.ordinal()] = 39;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SWITCH_BANDWIDTH_SMOOTH.ordinal()] = 40;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SWITCH_ROTATION_BITRATE.ordinal()] = 41;
        } catch (NoSuchFieldError e) {
        }
        // SWITCH_AUDIO_TRACK and SWITCH_SUBTITLES_TRACK take 42 and 43. The ExtraKey entries
        // AUDIO_TRACK_INFO and SUBTITLES_TRACK_INFO hold 3 and 24, but those numbers belong to the
        // other table.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SWITCH_AUDIO_TRACK.ordinal()] = 42;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SWITCH_SUBTITLES_TRACK.ordinal()] = 43;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_CC_ONOFF.ordinal()] = 44;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.TIME_DIFF_UTC.ordinal()] = 45;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.PROXY_ON.ordinal()] = 46;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.HISTORY_PLAY_POINT.ordinal()] = 47;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.AUDIO_PREFER_LANG.ordinal()] = 48;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.TEXT_PREFER_LANG.ordinal()] = 49;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_PLAY_BUFFER_PARA.ordinal()] = 50;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_SIDXBOX_INIT_SEGEMENT_MERGE_DOWNLOAD.ordinal()] = 51;
        } catch (NoSuchFieldError e) {
        }
        // PLAY_RATE at 52 and SET_PLAY_SPEED at 30 are separate keys with separate numbers, so
        // each one reaches its own branch.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.PLAY_RATE.ordinal()] = 52;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SUBTITLE_FONT_FILE_PATH.ordinal()] = 53;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_CC_SUBITITLE.ordinal()] = 54;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_SMPTE_LANGUAGE.ordinal()] = 55;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SWITCH_SMPTE_SUBTITLE.ordinal()] = 56;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_BLACK_SWITCH.ordinal()] = 57;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.ASPECT_RATIO_USER.ordinal()] = 58;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.NETWORK_RESUME.ordinal()] = 59;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.HLS_LIVE_PLAYLIST_SIZE_LIMIT.ordinal()] = 60;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_VISUALIZATION.ordinal()] = 61;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_BUFFERING_TIME.ordinal()] = 62;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_PE_SELECT.ordinal()] = 63;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_HTTP_LONG_CONNECTION.ordinal()] = 64;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_COOKIE.ordinal()] = 65;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_USER_AGENT.ordinal()] = 66;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_CLOSE_IPV6.ordinal()] = 67;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_X_ONLINE.ordinal()] = 68;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.USE_VR_SURFACE.ordinal()] = 69;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_VR_ROTATE.ordinal()] = 70;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_VR_ASPECT.ordinal()] = 71;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_CDN_DISASTER_RECOVERY.ordinal()] = 72;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_NO_CACHE.ordinal()] = 73;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_SURFACE_SIZE.ordinal()] = 74;
        } catch (NoSuchFieldError e) {
        }
        // SET_SUBSCRIBE_ID through SET_PHYSICAL_DEVICE_ID take 75 to 78 in listing order. A switch
        // needs only distinct numbers, so a new key can take any unused number without renumbering
        // these.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_SUBSCRIBE_ID.ordinal()] = 75;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_CONTENT_CODE.ordinal()] = 76;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_CONTENT_NAME.ordinal()] = 77;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_PHYSICAL_DEVICE_ID.ordinal()] = 78;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.STOP_REQUEST_STREAM.ordinal()] = 79;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_MAIN_CAMERA_ID.ordinal()] = 80;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.ADVANCE_TIME.ordinal()] = 81;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.CAMERA_PANORAMIC.ordinal()] = 82;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_STB_PROGRESSIVE_SCAN.ordinal()] = 83;
        } catch (NoSuchFieldError e) {
        }
        // ADD_MULTIPLAYER_ID through SET_MULTIPLAYER_PLAYSPEED take the consecutive numbers 84 to
        // 89 in the order listed.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.ADD_MULTIPLAYER_ID.ordinal()] = 84;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_MULTIPLAYER_BASE_ID.ordinal()] = 85;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_BASEPLAYER_CHANGE.ordinal()] = 86;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_MULTIPLAYER_SYNC_STATE.ordinal()] = 87;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_FRAME_SYNC_ENABLE.ordinal()] = 88;
        } catch (NoSuchFieldError e) {
        }
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_MULTIPLAYER_PLAYSPEED.ordinal()] = 89;
        } catch (NoSuchFieldError e) {
        }
        // SET_STB_ZOOM closes the PlayerParamKey list at 90, so 91 is the next unused number. The
        // number does not depend on position in the enum: if SET_STB_ZOOM were its first constant,
        // slot 0 would hold 90.
        try {
            PLAYER_PARAM_KEY_CASES[PlayerParamKey.SET_STB_ZOOM.ordinal()] = 90;
        } catch (NoSuchFieldError e) {
        }
        // The ExtraKey table is built last, after all PlayerParamKey entries, and numbering
        // restarts at 1. Case numbers are only meaningful within one table, so ExtraKey 1 and
        // PlayerParamKey 1 are unrelated.
        EXTRA_KEY_CASES = new int[ExtraKey.values().length];
        try {
            // ExtraKey numbers run from 1 to 51 in the order listed. Constant names such as
            // BUFFER_LENTH and VIDOE_FPS must match the enum exactly, or the code here will not
            // compile.
            EXTRA_KEY_CASES[ExtraKey.BUFFER_LENTH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        // The array was created by new int[], so every slot starts at 0. If ExtraKey has more than
        // the 51 constants listed, the extra slots stay 0.
        try {
            EXTRA_KEY_CASES[ExtraKey.PLAY_BITRATE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.AUDIO_TRACK_INFO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.VIDOE_FPS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.I_FRAME_NUM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            // VIDEO_DROPPED_FRAMES gets 6 and VIDEO_INFO_FPS gets 7, both distinct from VIDOE_FPS
            // at 4 above. Each is a separate constant with its own slot.
            EXTRA_KEY_CASES[ExtraKey.VIDEO_DROPPED_FRAMES.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.VIDEO_INFO_FPS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.SMPTE_SWITCH_STATUS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.CC_PRESENT_CCID.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            // PRESENT_AUDIO takes 10 here and PRESENT_SUBTITLE takes 23 below. Both numbers have
            // meaning only within EXTRA_KEY_CASES.
            EXTRA_KEY_CASES[ExtraKey.PRESENT_AUDIO.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.PLAYING_ABSOLUTE_TIME.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.CC_SWITCH.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            // The Dolby getters are numbered 13 to 15 in this table, while their setter
            // counterparts are 14 to 16 in the PlayerParamKey table. Each number is looked up only
            // within its own table, so the offset between the two is harmless.
            EXTRA_KEY_CASES[ExtraKey.DOLBY_DAA_END_POINT.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.DOLBY_DAA_DAP_ONOFF.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.DOLBY_DAA_DIALOG_ENHANCEMENT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        // GET_QP_FOR_UVMOS is 16 here, while SET_QP_FOR_UVMOS_ENABLE is 20 in the PlayerParamKey
        // table. Code that pairs the two cannot rely on matching numbers.
        try {
            EXTRA_KEY_CASES[ExtraKey.GET_QP_FOR_UVMOS.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.GET_PLAYING_TIME.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.GET_MEDIA_SEG_DURATION.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.GET_MEDIA_TYPE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.GET_VIDEO_RENDER_TIMESTAMP.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.STB_FORMAT_INFO.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.STB_RECT_INFO.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.PRESENT_SUBTITLE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.SUBTITLES_TRACK_INFO.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.SMPTE_PRESENT_ID.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.SMPTE_SUBTITLE_DATA.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.CC_SUBTITLE_DATA.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.REAL_TIME_BITRATE.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.MEDIA_CODEC_TYPE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.PLAYER_VERSION.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.MEDIA_BITRATES.ordinal()] = 31;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.MEDIA_ROTATION_BITRATES.ordinal()] = 32;
        } catch (NoSuchFieldError e) {
        }
        // MEDIA_BITRATES, MEDIA_ROTATION_BITRATES and ROTATION_BITRATE take 31, 32 and 33, so each
        // one reaches its own branch.
        try {
            EXTRA_KEY_CASES[ExtraKey.ROTATION_BITRATE.ordinal()] = 33;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.DOWNLOAD_SPEED.ordinal()] = 34;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.DOWNLOADED_SIZE.ordinal()] = 35;
        } catch (NoSuchFieldError e) {
        }
        // DOWNLOADED_SIZE at 35 and PLAYER_RECEIVED_BYTE_NUMBER at 36 are separate keys, so a
        // switch on this table sends them to different branches.
        try {
            EXTRA_KEY_CASES[ExtraKey.PLAYER_RECEIVED_BYTE_NUMBER.ordinal()] = 36;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.PRESENT_STATE.ordinal()] = 37;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.BITRATE_NUMBER.ordinal()] = 38;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.ORIGINAL_URL.ordinal()] = 39;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.FINAL_URL.ordinal()] = 40;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.PLAY_TYPE.ordinal()] = 41;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.BITRATE_IDENTIFIER.ordinal()] = 42;
        } catch (NoSuchFieldError e) {
        }
        // The three PLAYER_CHUNCK_SOURCE entries take the consecutive numbers 43, 44 and 45, for
        // IP, PORT and HOST in that order.
        try {
            EXTRA_KEY_CASES[ExtraKey.PLAYER_CHUNCK_SOURCE_IP.ordinal()] = 43;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.PLAYER_CHUNCK_SOURCE_PORT.ordinal()] = 44;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.PLAYER_CHUNCK_SOURCE_HOST.ordinal()] = 45;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.MEDIA_PLAYING_STATUS.ordinal()] = 46;
        } catch (NoSuchFieldError e) {
        }
        // LAST_ERROR maps to 47 only if this write succeeds. A constant missing at run time reads
        // as 0 instead and reaches only the default branch.
        try {
            EXTRA_KEY_CASES[ExtraKey.LAST_ERROR.ordinal()] = 47;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.FIRST_PACKAGE_TIME.ordinal()] = 48;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.GET_VIDEO_FRAM.ordinal()] = 49;
        } catch (NoSuchFieldError e) {
        }
        try {
            EXTRA_KEY_CASES[ExtraKey.GET_CURRENT_DECODETYPE.ordinal()] = 50;
        } catch (NoSuchFieldError e) {
        }
        // GET_PLAY_SESSIONID closes the ExtraKey list at 51. A NoSuchFieldError here would leave
        // only this slot at 0. The static block then completes normally, and all three tables
        // become readable.
        try {
            EXTRA_KEY_CASES[ExtraKey.GET_PLAY_SESSIONID.ordinal()] = 51;
        } catch (NoSuchFieldError e) {
        }
    }
}
