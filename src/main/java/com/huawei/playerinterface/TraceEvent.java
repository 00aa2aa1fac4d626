/*
 * Lists the trace event kinds, each tied to a fixed integer code through its constructor and read
 * back with getCode. The codes are constants declared here, so callers can turn an event into the
 * number it reports.
 */
package com.huawei.playerinterface;

public enum TraceEvent
{
    TRACE_EVENT_TYPE_BEGIN(1),
    TRACE_EVENT_TYPE_END(2),
    TRACE_EVENT_MEDIA_INFO(3),
    TRACE_EVENT_NETWORK_CHANGE(0xD7),
    TRACE_EVENT_SWITCH_BANDWIDTH(0x191),
    TRACE_EVENT_SEEK(0x192),
    TRACE_EVENT_SWITCH_AUDIO(0x193),
    TRACE_EVENT_SWITCH_SBUTITLE(0x194),
    TRACE_EVENT_PAUSE(0x196),
    TRACE_EVENT_PLAY(0x197),
    TRACE_EVENT_SUSPEND(0x198),
    TRACE_EVENT_RESUME(0x199),
    TRACE_EVENT_SMOOTH_SWITCH_BANDWIDTH(0x19A),
    TRACE_EVENT_BITRATE_RANGE(0x19B),
    TRACE_EVENT_PLAY_SPEED(0x19C),
    TRACE_EVENT_SWITCH_ROTATION_BANDWIDTH(0x19D),
    TRACE_EVENT_TYPE_BUFFER(0x259),
    TRACE_EVENT_BANDWIDTH_CHANGE(0x25A),
    TRACE_EVENT_RENDER_FPS(0x266),
    TRACE_EVENT_FOV_QUALITY_CHANGE(0x268),
    TRACE_EVENT_CPU_MEM(0x321),
    TRACE_EVENT_ON_EERROR(0x385),;
    private TraceEvent(int v)
    {
        this.code = v;
    }

    /**
     * Returns the code fixed at construction; no two constants share a code.
     */
    public int getCode()
    {
        return code;
    }
    private int code;
}
