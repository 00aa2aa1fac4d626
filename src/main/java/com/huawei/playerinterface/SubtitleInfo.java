/*
 * Plain mutable holder grouping a subtitle object with its enable flag, index, and start, end and
 * remaining values.
 */
package com.huawei.playerinterface;

import com.huawei.cloudplayer.sdk.HCPSubtitle;

public class SubtitleInfo {
    public boolean enabled = false;

    public int index = 0;

    public HCPSubtitle subtitle = null;

    public long startTime;

    public long endTime;

    public long remaining = 0;
}
