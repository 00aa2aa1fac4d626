/*
 * Declares the JNI entry points of a native proxy and keeps a little Java-side state around them.
 * native_proxy_init yields a long handle, and every other native method here takes such a handle
 * first, so init comes before any of them and release comes last. The class also keeps one static
 * handle and one static ProxyCallback, which init and release reset.
 */
package com.huawei.so;

public final class OTTProxy
{
    /**
     * Implemented in native code; calling any native method before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native long native_proxy_init();

    public static native void native_proxy_set_seektime(long handle, long time);

    public static native void native_proxy_set_filterbitrate(long handle, int minBitrate, int maxBitrate);

    public static native long native_proxy_get_tsdownloadrate(long handle);

    public static native void native_proxy_set_ntpdiff(long handle, int timeDiff);

    public static native String native_proxy_get_original_bitrate(long handle);

    public static native String native_proxy_get_original_rotation_bitrate(long handle);

    public static native void native_proxy_close_IPV6(long handle, int close);

    public static native int native_proxy_get_new_quickseek(long handle);

    public static native long native_proxy_get_new_quickseek_OnPDT(long handle);

    public static native void native_proxy_set_source_type(long handle, int contentType);

    public static native void native_proxy_set_prefetch_type(long handle, int type);

    public static native String native_proxy_get_real_playurl(long handle);

    public static native void native_proxy_shorten_living_delay(long handle, int lowLatency);

    public static native String native_proxy_get_ts_ip(long handle);

    public static native int native_proxy_get_ts_port(long handle);

    public static native String native_proxy_get_last_err_host(long handle);

    public static native long native_proxy_get_http_received_bytes(long handle);

    public static native void native_proxy_set_long_connection(long handle, int longConnection);

    public static native void native_proxy_stop_download(long handle);

    public static native void native_proxy_resume_download(long handle);

    public static native void native_proxy_set_manual_user_agent(long handle, String userAgent);

    public static native void native_proxy_set_manual_cookie(long handle, String cookie);

    public static native void native_proxy_set_x_online_host(long handle, String host);

    public static native long native_proxy_get_stop_time(long handle);

    public static native void native_proxy_set_with_no_cache(long handle, int noCache);

    public static native void native_proxy_release(long handle);

    public static native void native_proxy_set_seektime_onPDT(long handle, long time);

    public static native void native_proxy_pause(long handle);

    public static native void native_proxy_resume(long handle);

    public static native void native_proxy_set_sessionID(long handle, String sessionId);

    public static native void native_proxy_set_download_thread_num(long handle, int threads);

    public static native void native_proxy_set_download_segLen(long handle, int sliceSize);

    public static native void native_proxy_disable_agent(long handle);

    public static native void native_proxy_com_do_set_LLT_flag(long handle, int flag);

    public static native long native_proxy_get_total_download_byte_num(long handle);

    /**
     * Holds the value from the latest init and is set back to 0 by release; a second init
     * overwrites the first handle.
     */
    private static long nativeHandle = 0;

    /**
     * A single callback slot shared by the whole class; init and release empty it.
     */
    private static ProxyCallback callback = null;

    /**
     * Frees the native side of the given handle, then clears both static fields even when that
     * handle differs from nativeHandle.
     */
    public static void release(long handle)
    {
        native_proxy_release(handle);

        // Cleared only after the native call returns, so if it throws, both fields keep their old
        // values.
        callback = null;
        nativeHandle = 0;
    }

    public static long init()
    {
        nativeHandle = native_proxy_init();

        // A callback set for an earlier session does not carry over, so setCallback must be called
        // after init.
        callback = null;
        return nativeHandle;
    }

    /**
     * Keeps the first callback since the last init or release: after setCallback(a) then
     * setCallback(b) the slot still holds a. Passing null while the slot is empty leaves it empty
     * for a later call.
     */
    public static void setCallback(ProxyCallback callback)
    {
        if (OTTProxy.callback == null) {
            OTTProxy.callback = callback;
        }
    }
}
