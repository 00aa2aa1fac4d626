/*
 * Names of the two audio output devices, given as string constants.
 */
package com.huawei.PEPlayerInterface;

public class PEAudioDeviceName {
    //OPENSLES
    public static final String PE_AUDIO_DEVICE_NAME_OPENSLES = "OPENSLES";
    //Audiotrack
    public static final String PE_AUDIO_DEVICE_NAME_AUDIOTRACK = "AUDIOTRACK";
}
