package com.huawei.PEPlayerInterface;

/**
 * It describes aspect ratio's mode.
 */
public class PEAspectRatioMode {

    /**
     * Keep the video's original aspect ratio.
     */
    public static final int PE_ASPECT_RATIO_KEEP = 0;

    /**
     * Fill the screen window with the video.
     */
    public static final int PE_ASPECT_RATIO_FILL = 1;

    /**
     * User defined aspect ratio.
     */
    public static final int PE_ASPECT_RATIO_USER = 2;
}
