/*
 * Pins how URLs map to stream types and how engine error codes map to player error codes.
 */
package com.huawei.playerinterface;

import static org.junit.Assert.assertEquals;

import com.huawei.PEPlayerInterface.CAErrorType;
import com.huawei.PEPlayerInterface.PEErrorSpec;

import org.junit.Test;

public class StreamAndErrorRulesTest {

    @Test
    public void urlsPickTheirStreamType() {
        // The type follows the path's suffix, not the query: an upper-case .MPD still gives 102
        // despite ?x=.ism, and an http .m3u8 gives 0 despite ?f=a.mpd.
        assertEquals(102, UrlTypeResolver.detectType("http://h/live/a.MPD?x=.ism"));
        assertEquals(101, UrlTypeResolver.detectType("http://h/a.isml/Manifest"));
        // The same .m3u8 suffix gives 105 for a file URL and 0 for http, so the scheme also
        // decides the type.
        assertEquals(105, UrlTypeResolver.detectType("file:///sdcard/a.m3u8"));
        assertEquals(0, UrlTypeResolver.detectType("http://h/a.m3u8?f=a.mpd"));
    }

    @Test
    public void engineErrorsMapToPlayerErrorTypes() {
        // A CA code one above CA_ERR_WAITING maps to DRM_ERROR but CA_ERR_LAST maps to
        // MEDIA_ERROR; with -1 the spec decides, and 404 with a network spec gives MEDIA_ERROR.
        assertEquals(PlayerErrorCode.DRM_ERROR.getCode(), ErrorCodeConverter.convertPeErrorCode(CAErrorType.CA_ERR_WAITING + 1, 0));
        assertEquals(PlayerErrorCode.DRM_ERROR.getCode(), ErrorCodeConverter.convertPeErrorCode(-1, PEErrorSpec.CA_INVALID_SERVER));
        assertEquals(PlayerErrorCode.MEDIA_ERROR.getCode(), ErrorCodeConverter.convertPeErrorCode(CAErrorType.CA_ERR_LAST, 0));
        assertEquals(PlayerErrorCode.PLAYLIST_NOT_UPDATE.getCode(), ErrorCodeConverter.convertPeErrorCode(-1,
                PEErrorSpec.INVALID_STREAM_PLAYLIST_NOT_UPDATE));
        assertEquals(PlayerErrorCode.MEDIA_ERROR.getCode(), ErrorCodeConverter.convertPeErrorCode(404, PEErrorSpec.IO_FAILED_NETWORK_ERROR));
    }
}
