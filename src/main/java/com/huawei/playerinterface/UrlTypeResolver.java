package com.huawei.playerinterface;

import java.util.Locale;

/**
 * Picks the stream type of a play URL from its text.
 */
public class UrlTypeResolver {
    private UrlTypeResolver() {
    }

    /**
     * 102 for DASH (".mpd"), 101 for smooth streaming (".ism" or a "/Manifest" path), 105 for a
     * local source (file:// or offline://) played without the proxy, and 0 for anything else,
     * which is played as HLS through the proxy. The query string is not looked at.
     */
    public static int detectType(String url) {
        String path = url.trim();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        path = path.toLowerCase(Locale.US);
        if (path.contains(".mpd")) {
            return 102;
        }
        if (path.contains(".ism") || path.endsWith("/manifest")) {
            return 101;
        }
        if (path.startsWith("file://") || path.startsWith("offline://")) {
            return 105;
        }
        return 0;
    }
}
