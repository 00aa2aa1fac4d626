/*
 * Plain data holder for one subtitle, with public fields for the index, a show flag and the text.
 */
package com.huawei.cloudplayer.sdk;

/**
 * 字幕信息
 */
public class HCPSubtitle {

    /**
     * 字幕索引
     */
    public int index;

    /**
     * 是否显示
     */
    public boolean isShow;

    /**
     * 字幕的内容
     */
    public String subtitle;

    /**
     * 构造函数
     */
    public HCPSubtitle() {
        // Defaults are index 0, not shown, and an empty string rather than null for the text.
        this.index = 0;
        this.isShow = false;
        this.subtitle = "";
    }
}
