/*
 * Integer codes for render buffer formats, held as compile-time constants. Callers compare a
 * reported format value against them.
 */
package com.huawei.PEPlayerInterface;

/**
 * 渲染格式声明
 *
 */
public class PEOverlayFormat {

    public static final int OVERLAY_FORMAT_UNKNOWN = 0xFFFF;

    public static final int OVERLAY_FORMAT_PE = 0x5045;

    public static final int OVERLAY_FORMAT_YUV_420_PLANER_MTK = 12;

    // MV
    public static final int POSTBUFFER_FORMAT_YUV_420_PLANER_MARVELL = 19;

    // SPD
    public static final int POSTBUFFER_FORMAT_YUV_420_PLANER_SPREADTURM = 33;
}
