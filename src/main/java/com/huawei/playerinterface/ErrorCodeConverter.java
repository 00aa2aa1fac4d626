package com.huawei.playerinterface;

import com.huawei.PEPlayerInterface.CAErrorType;
import com.huawei.PEPlayerInterface.PEErrorSpec;

/**
 * Turns an engine error (PEError code and spec) into one of the PlayerErrorCode types.
 */
public class ErrorCodeConverter {
    private ErrorCodeConverter() {
    }

    /**
     * CA errors (a CAErrorType failure as code, or a CA spec) give 107, a playlist that stopped
     * updating gives 128, and every other engine error gives 2.
     */
    public static int convertPeErrorCode(int code, int spec) {
        // CA_ERR_OK and CA_ERR_WAITING are no failures; CA_ERR_LAST only marks the end of the list.
        boolean caError = (code > CAErrorType.CA_ERR_WAITING && code < CAErrorType.CA_ERR_LAST)
                || spec == PEErrorSpec.CA_NO_HTTPS_CERTIFICATE || spec == PEErrorSpec.CA_INVALID_SERVER;
        if (caError) {
            return PlayerErrorCode.DRM_ERROR.getCode();
        }
        if (spec == PEErrorSpec.INVALID_STREAM_PLAYLIST_NOT_UPDATE) {
            return PlayerErrorCode.PLAYLIST_NOT_UPDATE.getCode();
        }
        return PlayerErrorCode.MEDIA_ERROR.getCode();
    }
}
