/*
 * Integer IDs that name player events, one public static final int per event, all with different
 * values so a receiver can tell events apart by value alone. The class holds no state and no
 * methods. Callers compare an incoming event ID against these constants. Each is a compile-time
 * constant, so Java copies its value into every class that uses it, and changing a value means
 * recompiling those classes too.
 */
package com.huawei.PEPlayerInterface;

/**
 * 事件ID (EventId)
 *
 */
public class PEEvent {

    /**
     * 准备播放
     */
    public static final int PE_EVENT_PREPARING = 443610771;

    /**
     * 加载完成
     */
    public static final int PE_EVENT_PREPARED = 443610766;

    /**
     * 缓存进度更新
     */
    public static final int PE_EVENT_BUFFERING_UPDATE = 205649550;

    /**
     * 当前下载速率
     */
    public static final int PE_EVENT_BANDWIDTH_UPDATE = 210105998;

    /**
     * 前后两次下载速率段变化,返回变化结果:上升or下降
     */
    public static final int PE_EVENT_BANDWIDTH_SWITCHING = 210098257;

    /**
     * 当前播放位置
     */
    public static final int PE_EVENT_PLAYPOS_CHANGE = 443864209;

    /**
     * 播放结束事件
     */
    public static final int PE_EVENT_PLAYBACK_FINISH = 442041560;

    /**
     * 缓存完成事件
     */
    public static final int PE_EVENT_BUFFER_FINISH = 205587672;

    /**
     * 音频信息
     */
    public static final int PE_EVENT_AUDIO_INFO = 189629465;

    /**
     * 视频信息
     */
    public static final int PE_EVENT_VIDEO_INFO = 541951001;

    /**
     * 检测到字幕信息
     */
    public static final int PE_EVENT_CC_DETECTED = 221570014;

    /**
     * 检测到字幕信息
     */
    public static final int PE_EVENT_SMPTETT_DETECTED = 492692446;

    /**
     * 输出控制
     */
    public static final int PE_EVENT_OUTPUT_CONTROL = 427349782;

    /**
     * 在播放过程中发生错误
     */
    public static final int PE_EVENT_ERROR = 259114588;

    /**
     * 渲染使用skia库
     */
    public static final int PE_EVENT_RENDER_SKIA = 477451467;

    /**
     * 时移直播，当前播放时间戳
     */
    public static final int PE_EVENT_TSPOS_UPDATE = 444192730;

    /**
     * 切换解码器事件
     */
    public static final int PE_EVENT_SWITCH_DECODER = 259396495;

    /**
     * 拖拽事件
     */
    public static final int EVENT_QUICK_SEEK_UPDATE = 460675022;

    /**
     * CatchUpTV事件
     */
    public static final int CATCH_UP_TV = 221112224;

    /**
     * TS低带宽
     */
    public static final int TS_LOWBANDWIDTH = 511009569;

    /**
     * 检测到ca_protect字段
     */
    public static final int IS_CA_PROTECTED = 221095705;

    /***********CDN信息******************/
    public static final int PE_EVENT_CDN_INFO = 223183897;

    /**
     * This ID has no description. It and the three IDs below take consecutive values. Each must
     * stay different from every other constant here, because value is the only way events are told
     * apart.
     */
    public static final int PE_EVENT_TS_DISCONTINUOUS = 221095712;

    public static final int PE_EVENT_TS_OUT = 221095713;

    public static final int PE_EVENT_CAMERA_CHANGED = 221095714;

    /**
     * This is the last of the consecutive run. An added ID must avoid every value already used in
     * this class.
     */
    public static final int PE_EVENT_BASEPLAYER_CHANGED = 221095715;

    /**
     * 表示当前文件为BulletTime定制文件
     */
    public static final int PE_EVENT_BULLETTIME_MP4 = 49290785;
}
