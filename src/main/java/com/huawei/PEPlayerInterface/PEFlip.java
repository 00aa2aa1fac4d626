package com.huawei.PEPlayerInterface;

/**
 * PEPlayerFlipStyle
 *
 */
public class PEFlip {

    /**
     * 镜像翻转:不改变
     */
    public static final int PE_FLIP_NONE = 0x00000000;

    /**
     * 镜像翻转:水平翻转
     */
    public static final int PE_FLIP_HORIZONTAL = 0x00000001;

    /**
     * 镜像翻转:垂直翻转
     */
    public static final int PE_FLIP_VERTICAL = 0x00000002;
}
