package com.huawei.playerinterface;

import com.huawei.player.dmpbase.CallerLogger;
import com.huawei.player.dmpbase.DmpBase;
import com.huawei.so.OTTProxy;
import com.huawei.so.ProxyCallback;

/**
 * Client of the download proxy: holds one proxy handle and passes each call to the OTTProxy native
 * of the same purpose. The engine reads the stream through this handle.
 */
public class PlayerProxy {
    private static final String TAG = "HAPlayer_PlayerProxy";

    private long handle = 0;

    private int maxBitrate = Integer.MAX_VALUE;

    private int minBitrate = 0;

    private int playlistLimit = 0;

    private int cdnDisasterRecovery = 0;

    /**
     * While the download is paused the playlist is not refreshed, so an error about it is expected.
     */
    private boolean downloadPaused = false;

    private long requestStartTime = 0;

    private long firstPackageTime = 0;

    /**
     * Returns true when the proxy gave a non-zero handle.
     */
    public boolean initProxy(ProxyCallback callback) {
        handle = OTTProxy.init();
        OTTProxy.setCallback(callback);
        CallerLogger.info(TAG, "initProxy handle:" + handle);
        return handle != 0;
    }

    public long getHandle() {
        return handle;
    }

    public void closeProxy() {
        CallerLogger.info(TAG, "closeProxy handle:" + handle);
        OTTProxy.release(handle);
        handle = 0;
    }

    /**
     * A new source starts with the download running and no first package seen.
     */
    public void prepareProxy() {
        downloadPaused = false;
        requestStartTime = 0;
        firstPackageTime = 0;
    }

    /**
     * Called just before the engine opens the URL through the proxy; the first package time counts
     * from here.
     */
    public void markRequestStart() {
        requestStartTime = DmpBase.getUpTime();
        firstPackageTime = 0;
    }

    public boolean isDownloadPaused() {
        return downloadPaused;
    }

    public void setPlaylistLimit(int limit) {
        playlistLimit = limit;
    }

    public void setContentType(int contentType) {
        OTTProxy.native_proxy_set_source_type(handle, contentType);
    }

    public void setCdnDisasterRecovery(int recovery) {
        cdnDisasterRecovery = recovery;
    }

    /**
     * Milliseconds from the request start until the first call that finds bytes received by the
     * proxy; 0 before that. Kept once taken.
     */
    public long getFirstPackageTime() {
        if (firstPackageTime == 0 && requestStartTime > 0
                && OTTProxy.native_proxy_get_http_received_bytes(handle) > 0) {
            firstPackageTime = DmpBase.getUpTime() - requestStartTime;
        }
        return firstPackageTime;
    }

    public void setTileDownloadModel(int model) {
        OTTProxy.native_proxy_set_prefetch_type(handle, model);
    }

    public void setTimeShiftTime(long time) {
        OTTProxy.native_proxy_set_seektime(handle, time);
    }

    public void seekTo(int time) {
        OTTProxy.native_proxy_set_seektime(handle, time);
    }

    public void pauseDownload() {
        OTTProxy.native_proxy_stop_download(handle);
        downloadPaused = true;
    }

    public void resumeDownload() {
        OTTProxy.native_proxy_resume_download(handle);
        downloadPaused = false;
    }

    public void stopRequestStream() {
        OTTProxy.native_proxy_pause(handle);
    }

    public void resumeRequestStream() {
        OTTProxy.native_proxy_resume(handle);
    }

    /**
     * The proxy lists the bitrates as comma-separated decimals, e.g. "800000,1500000"; an empty or
     * missing list gives an empty array.
     */
    public int[] getBitrates() {
        String list = OTTProxy.native_proxy_get_original_bitrate(handle);
        if (list == null || list.trim().isEmpty()) {
            return new int[0];
        }
        String[] items = list.split(",");
        int[] bitrates = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            bitrates[i] = Integer.parseInt(items[i].trim());
        }
        return bitrates;
    }

    public long getTotalDownloadByteNum() {
        return OTTProxy.native_proxy_get_total_download_byte_num(handle);
    }

    public String getFinalUrl() {
        return OTTProxy.native_proxy_get_real_playurl(handle);
    }

    public String getSourceIp() {
        return OTTProxy.native_proxy_get_ts_ip(handle);
    }

    public int getSourcePort() {
        return OTTProxy.native_proxy_get_ts_port(handle);
    }

    public String getSourceHost() {
        return OTTProxy.native_proxy_get_last_err_host(handle);
    }

    public long getDownloadSpeed() {
        return OTTProxy.native_proxy_get_tsdownloadrate(handle);
    }

    public long getDownloadedSize() {
        return OTTProxy.native_proxy_get_http_received_bytes(handle);
    }

    public void setTimeDiff(int timeDiff) {
        OTTProxy.native_proxy_set_ntpdiff(handle, timeDiff);
    }

    /**
     * Both bounds go to the proxy together, lower bound first.
     */
    public void setMaxBitrate(int bitrate) {
        maxBitrate = bitrate;
        OTTProxy.native_proxy_set_filterbitrate(handle, minBitrate, maxBitrate);
    }

    public void setMinBitrate(int bitrate) {
        minBitrate = bitrate;
        OTTProxy.native_proxy_set_filterbitrate(handle, minBitrate, maxBitrate);
    }

    public void setCloseIpv6(int close) {
        OTTProxy.native_proxy_close_IPV6(handle, close);
    }

    public void setHttpLongConnection(int longConnection) {
        OTTProxy.native_proxy_set_long_connection(handle, longConnection);
    }

    public void setCookie(String cookie) {
        OTTProxy.native_proxy_set_manual_cookie(handle, cookie);
    }

    public void setUserAgent(String userAgent) {
        OTTProxy.native_proxy_set_manual_user_agent(handle, userAgent);
    }

    public void setXOnline(String host) {
        OTTProxy.native_proxy_set_x_online_host(handle, host);
    }

    public void setNoCache(int noCache) {
        OTTProxy.native_proxy_set_with_no_cache(handle, noCache);
    }

    public void setSessionId(String sessionId) {
        OTTProxy.native_proxy_set_sessionID(handle, sessionId);
    }

    public void setTcpThreads(int threads) {
        OTTProxy.native_proxy_set_download_thread_num(handle, threads);
    }

    public void setTcpSliceSize(int sliceSize) {
        OTTProxy.native_proxy_set_download_segLen(handle, sliceSize);
    }

    public void setLowLatency(int lowLatency) {
        OTTProxy.native_proxy_shorten_living_delay(handle, lowLatency);
    }

    public int getNewQuickSeek() {
        return OTTProxy.native_proxy_get_new_quickseek(handle);
    }

    public long getQuickSeekTime() {
        return OTTProxy.native_proxy_get_new_quickseek_OnPDT(handle);
    }
}
