/*
 * Deprecated read-only view of an audio track: numeric id, name and language.
 */
package com.huawei.cloudplayer.sdk;

@Deprecated
public interface HCPAudioTrackInfo {
    @Deprecated
    int getTrackId();

    @Deprecated
    String getName();

    @Deprecated
    String getLanguage();
}
