package com.huawei.PEPlayerInterface;

/**
 * One subtitle cue: its text and its start and end times in ms of play time.
 */
public class PESubtitle {
    public String subtitle;
    public long startTS;
    public long endTS;
}
