package com.huawei.PEPlayerInterface;

/**
 * Kinds of data read with pePlayer_GetData.
 */
public class PEDataType {

    /**
     * The picture being shown, as a PEVideoFrame.
     */
    public static final int PE_DATA_TYPE_VIDEO_FRAME = 0;
}
