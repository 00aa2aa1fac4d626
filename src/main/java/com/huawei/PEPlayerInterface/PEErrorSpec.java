package com.huawei.PEPlayerInterface;

/**
 * Plain int detail codes, matched by exact value rather than by range.
 */
public class PEErrorSpec {
    /*play engine error spec types*/
    /** IO error */
    public final static int IO_FAILED_NETWORK_ERROR = 325387809;
    public final static int IO_FAILED_FILE_ERROR = 325387286;

    public final static int UNSUPPORTED_PROTOCOL_TYPE = 527804190;
    public final static int UNSUPPORTED_FILE_FORMAT = 527762832;

    public final static int INVALID_STREAM_NO_AVAILABLE_SEGMENT = 409326545;
    public final static int INVALID_STREAM_PLAYLIST_NOT_UPDATE = 410887070;

    /** Extractor error*/
    public final static int UNSUPPORTED_AUDIO_CODEC = 527741837;
    public final static int UNSUPPORTED_VIDEO_CODEC = 527827853;
    public final static int UNSUPPORTED_SUBTITLE_CODEC = 527816589;

    /** Codec Init error*/
    public final static int AUDIO_DECODER_INIT_FAILED = 188286350;
    public final static int VIDEO_DECODER_INIT_FAILED = 540607886;
    public final static int SUBTITLE_DECODER_INIT_FAILED = 490276238;

    /** Render error*/
    public final static int AUDIO_RENDERER_INIT_FAILED = 191956366;
    public final static int VIDEO_RENDERER_INIT_FAILED = 544277902;

    /** SEEK error*/
    public final static int SEEK_FAILED_NO_AVAILABLE_SEGMENT = 490833501;
    public final static int SEEK_FAILED_NO_AVAILABLE_FILE_POSITION = 490841693;
    public final static int SEEK_FAILED_INVALID_SEEK_STATE = 490854283;

    /** SWITCH error*/
    public final static int SWITCH_BITRATE_FAILED = 489751950;
    public final static int SWITCH_AUDIO_FAILED = 489489806;
    public final static int SWITCH_VIDEO_FAILED = 494994830;
    public final static int SWITCH_SUBTITLE_FAILED = 494208398;
    public final static int SWITCH_TRICKMODE_FAILED = 494470542;

    /*Internal illegal parameter*/
    public final static int ERROR_INTERNAL_ILLEGAL_PARAMETER = 324626071;

    public final static int ERROR_INTERNAL_NO_MEMORY = 409301975;

    /**
     * Timeout codes run 3000 to 3005 with no gaps.
     */
    public final static int INDEX_TIMEOUT = 3000; //the m3u8 index timed out
    public final static int PLAYLIST_TIMEOUT = 3001; //the playlist timed out
    public final static int TS_TIMEOUT = 3002; //the ts segment timed out
    public final static int RRS_TIMEOUT = 3003; //the rrs request timed out
    public final static int RRS_COULDNT_CONNECT = 3004; //couldn't connect to the rrs
    public final static int HMS_COULDNT_CONNECT = 3005; //couldn't connect to the hms

    /**
     * Server error codes run 4000 to 4004 with no gaps.
     */
    public final static int INDEX_HMS_ERROR = 4000; //hms error on the m3u8 index
    public final static int PLAYLIST_HMS_ERROR = 4001; //hms error on the playlist
    public final static int RRS_ERROR = 4002; //rrs returned an error

    public final static int TSTV_INDEX_ERROR = 4003;
    public final static int TSTV_PLAYLIST_ERROR= 4004;

    public final static int  BITRATE_IS_FILTERED= 206431262;          /** < Bitrate is filtered */
    /**
     * 21 equals CAErrorType.CA_ERR_LAST, so a value of 21 alone doesn't show which class it comes
     * from.
     */
    public final static int  CA_NO_HTTPS_CERTIFICATE= 21;   /** < Required HTTPS certficate doesn't exist */
    public final static int  CA_INVALID_SERVER= 22;
    public final static int  EPP_NO_HTTPS_CERTIFICATE= 409261854; /** < Required HTTPS certficate doesn't exist */
    public final static int  EPP_INVALID_SERVER= 327276374;
    public final static int ERROR_EXTERNAL_SDK_LICENSE_LIMIT        = 374134167;  /**< If the external SDK has license limitation and the SDK will check the authority when opening a media, so the service may be prohibited to use */
}
