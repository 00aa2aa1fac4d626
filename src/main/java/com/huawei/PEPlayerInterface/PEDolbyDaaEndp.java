package com.huawei.PEPlayerInterface;

/** DOLBY Daa endpoint. */
public class PEDolbyDaaEndp {
    /** Endpoint mode for stereo speaker. */
    public static final int PE_DOLBY_DAA_ENDP_STEREO_SPEAKER   = 1;
    /** Endpoint mode for stereo headphone. */
    public static final int PE_DOLBY_DAA_ENDP_STEREO_HEADPHONE = 2;
}
