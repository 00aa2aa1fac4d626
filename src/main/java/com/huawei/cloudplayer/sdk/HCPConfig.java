/*
 * Holds the playback options a player reads: decoder choice, start bookmark, auto-start,
 * track-switch behaviour, scan flag, media type, DRM settings, panoramic and camera id, prefetch
 * lead time, tile download mode, frame sync and time-shift depth. Most setters log their argument
 * through CallerLogger and then store it. Only setAdvanceTime and setTileDownloadModel reject
 * values, and both keep the old value rather than throw. Both setDrm overloads replace drmParam
 * with a new DrmParam, filled either from an array by position or by copying a given one.
 */
package com.huawei.cloudplayer.sdk;

import com.huawei.player.dmpbase.CallerLogger;

/**
 * 播放器音视频解码的相关属性.
 * 播放器正常播放需要配置的参数.包括:<br>
 * 解码器类型(默认为true) <br>
 * 视频画面播放的书签初始位置，也就是播放的起始位置<br>
 * 是否在调用prepare之后自动开始播放（默认为true)<br>
 * DRM相关参数 <br>
 * 码流切换的时候是否有画面提示(默认为true) <br>
 */
public class HCPConfig {
    /**
     * TAG
     */
    private static final String TAG = "HAPlayer_HCPConfig";

    /**
     * 是否使用硬件解码(默认为true)
     */
    private boolean hardwareDecoder = true;

    /**
     * DRM类型
     */
    public enum DrmType {
         /**
         * DRM类型：不使用DRM
         */
        DRM_TYPE_NONE,

        /**
         * DRM类型：NOVEL_SUPERTV
         */
        DRM_TYPE_NOVEL_SUPERTV,
    }

    /**
     * 视频画面播放的书签初始位置，也就是播放的起始位置
     */
    private long bookmark = 0;

    /**
     * 是否主动开始播放(默认为true)
     */
    private boolean autoStart = true;

    /**
     * 码流切换的时候是否有画面提示(默认为true)
     */
    private boolean smoothSwitchVideoTrack = true;

    /**
     * 播放逐行扫描标志 默认false，不启用
     */
    private boolean progressiveScanFlag = false;

    /**
     * 设置媒体类型 默认为MEDIA_TYPE_UNKNOWN
     */
    private HCPMediaType mediaType = HCPMediaType.MEDIA_TYPE_UNKNOWN;

    /**
     * DRM类型 默认为DRM_TYPE_NONE
     */
    private DrmType drmType = DrmType.DRM_TYPE_NONE;

    /**
     * DRM 参数
     */
    private DrmParam drmParam = null;

    /**
     * 是否使用全景视频，默认为false
     */
    private boolean panoramic = false;

    /**
     * 初始视角码流的编号，默认为1(主相机码流编号为1)
     */
    private int mainCameraId = 1;

    /**
     * 预下载提前时长(毫秒,默认10000)
     */
    private int advanceTime = 10000;

    /**
     * 下载切片模式(默认为0)
     */
    private int tileDownloadModel = 0;
    /**
     * Inclusive bounds used by setTileDownloadModel, so the modes 0, 1 and 2 are accepted.
     */
    private static final int TILE_DOWNLOAD_MODEL_MIN = 0;
    private static final int TILE_DOWNLOAD_MODEL_MAX = 2;

    /**
     * 帧号同步属性.默认 false
     */
    private boolean frameSyncMode = false;

    /**
     * 直播回看的深度
     */
    private int timeShiftBufferDepth = 0;

    /**
     * 设置是否使用硬件解码。
     *
     * @param enable true表示使用硬件解码，false表示使用软件解码
     */
    public void setHardwareDecoder(boolean enable) {
        CallerLogger.info(TAG, "[setHardwareDecoder] enable:" + enable);
        this.hardwareDecoder = enable;
    }

    /**
     * 获取设置的硬件解码标志。
     *
     * @return true表示使用硬件解码；false表示使用软件解码
     */
    public boolean getHardwareDecoder() {
        return hardwareDecoder;
    }

    /**
     * 设置视频画面播放的书签初始位置，也就是播放的起始位置
     *
     * @param millisecond 书签初始位置描述的时长为毫秒为单位
     */
    public void setBookmark(long millisecond) {
        // Any long is stored, including negative values; there is no range check.
        CallerLogger.info(TAG, "[setBookmark] millisecond:" + millisecond);
        this.bookmark = millisecond;
    }

    /**
     * 获取书签初始位置
     *
     * @return 获取当前设置的书签初始位置
     */
    public long getBookmark() {
        return bookmark;
    }

    /**
     * 设置是否在调用prepare方法之后是否自动开始播放，默认为true
     *
     * @param enable true表示自动开始播放,false表示不自动开始播放
     */
    public void setAutoStart(boolean enable) {
        CallerLogger.info(TAG, "[setAutoStart] enable:" + enable);
        this.autoStart = enable;
    }

    /**
     * 获取设置的是否自动开始播放标志值
     *
     * @return ture表示默认播放； false表示不默认播放
     */
    public boolean getAutoStart() {
        return autoStart;
    }

    /**
     * 设置逐行流标志位
     * @param enable true表示逐行流; false表示不是逐行流
     */
    public void setProgressiveScanFlag(boolean enable) {
        CallerLogger.info(TAG, "[setProgressiveScanFlag] enable:" + enable);
        this.progressiveScanFlag = enable;
    }

    /**
     * 获取设置的逐行流标志位
     * @return true表示逐行流；false表示不是逐行流
     */
    public boolean getProgressiveScanFlag() {
        return progressiveScanFlag;
    }

    /**
     * 设置码流切换的时候是否有画面提示
     *
     * @param enable 切换码流的时候，true表示提供画面信息；false表示不提醒，画面消失即可
     */
    public void setSmoothSwitchVideoTrack(boolean enable) {
        CallerLogger.info(TAG, "[setSmoothSwitchVideoTrack] enable:" + enable);
        this.smoothSwitchVideoTrack = enable;
    }

    /**
     * 获取设置的切换码流的时候是否有画面提示
     *
     * @return ture表示有提示；false表示无画面
     */
    public boolean getSmoothSwitchVideoTrack() {
        return smoothSwitchVideoTrack;
    }

    /**
     * 设置视频模式，是vod/live/tstv/npvr直播类型属性等.
     *
     * @param type 要设置的视频模式的类型
     */
    public void setMediaType(HCPMediaType type) {
        // The value is stored as given, including null; the default is MEDIA_TYPE_UNKNOWN.
        CallerLogger.info(TAG, "[setMediaType] type:" + type);
        this.mediaType = type;
    }

    /**
     * 获取设置的视频类型.
     *
     * @return 媒体类型
     * @see HCPMediaType
     */
    public HCPMediaType getMediaType() {
        return mediaType;
    }

    /**
     * 设置Drm相关属性
     * @param type  Drm的类型
     * @param configArray drm配置参数，依次为：
     *                    服务器地址、认证请求、内容ID、HTTP头域、日志文件路径
     */
    public void setDrm(DrmType type, String[] configArray) {
        // The type is stored before configArray is read. configArray must not be null, because its
        // length is read below.
        this.drmType = type;

        // A new DrmParam is built on every call. Slots missing from a short array therefore become
        // null instead of keeping values from an earlier setDrm.
        this.drmParam = new DrmParam();
        int length = configArray.length;

        // Each slot is filled only if the array is long enough. With three elements, the server
        // URL, auth request and content id come from indexes 0 to 2, and the HTTP header and log
        // path stay null. Elements beyond index 4 are ignored.
        this.drmParam.setServerUrl((length >= 1) ? configArray[0] : null);
        this.drmParam.setAuthRequest((length >= 2) ? configArray[1] : null);
        this.drmParam.setContentId((length >= 3) ? configArray[2] : null);
        this.drmParam.setHttpHeader((length >= 4) ? configArray[3] : null);
        this.drmParam.setLogPath((length >= 5) ? configArray[4] : null);
        // Logs at debug level, while the overload taking a DrmParam logs at info. Building the
        // DrmParam also logs each field through its setters.
        CallerLogger.debug(TAG, "[setDrm] type:" + type + ", param:" + this.drmParam.toString());
    }

    /**
    * 设置Drm相关属性
    * @param type  Drm的类型
    * @param param drm配置参数
    */
    public void setDrm(DrmType type, DrmParam param) {
        this.drmType = type;
        // Copies the fields of param, so later changes to the caller's object do not reach this
        // config; param must not be null. DrmParam is an inner class, so the copy belongs to this
        // HCPConfig instance.
        this.drmParam = new DrmParam(param);
        CallerLogger.info(TAG, "[setDrm] type:" + type + ", param:" + this.drmParam.toString());
    }

    /**
     * 获取DRM类型
     * @return DRM类型
     */
    public DrmType getDrmType() {
        return drmType;
    }

    /**
     * 获取设置的DRM相关属性
     * @return Drm相关属性
     */
    public DrmParam getDrmParam() {
        return this.drmParam;
    }

    public boolean getPanoramic()
    {
        return panoramic;
    }

    /**
     * 设置是否是全景视频
     *
     * @param panoramic
     *            true: 是全景视频; false: 不是全景视频，默认为false
     */
    public void setPanoramic(boolean panoramic)
    {
        CallerLogger.info(TAG, "[setPanoramic] panoramic:" + panoramic);
        this.panoramic = panoramic;
    }

    /**
     * 设置初始视频码流的编号
     *
     * @param mainCameraId
     *            初始视频码流的编号
     */
    public void setMainCameraId(int mainCameraId)
    {
        CallerLogger.info(TAG, "[setMainCameraId] cameraId:" + mainCameraId);
        // Stored as given, with no range check against the available streams.
        this.mainCameraId = mainCameraId;
    }

    /**
     * 获取初始视频码流的编号
     *
     * @return 初始视频码流的编号
     */
    public int getMainCameraId()
    {
        return this.mainCameraId;
    }

    /**
     * 获取设置的预下载提前时长
     *
     * @return 预下载提前时长
     */
    public int getAdvanceTime()
    {
        return advanceTime;
    }

    /**
     * 设置预下载提前时长
     *
     * @param milliSeconds
     *            预下载提前时长(ms)
     */
    public void setAdvanceTime(int milliSeconds)
    {
        CallerLogger.info(TAG, "[setAdvanceTime] milliseconds:" + milliSeconds);
        // The accepted range is 500 to 60000 ms inclusive. Outside it the call logs an error and
        // keeps the previous value: for example, 300 leaves the default 10000 in place.
        if (milliSeconds < 500 || milliSeconds > 60000)
        {
            CallerLogger.error(TAG, "[setAdvanceTime] invalid parameter:"
                    + milliSeconds + ", valid range:[500,60000]");
        }
        else
        {
            this.advanceTime = milliSeconds;
        }
    }

    /**
     * 获取下载模式
     *
     * @return 要获取的下载模式的标志值
     */
    public int getTileDownloadModel() {
        return tileDownloadModel;
    }

    /**
     * 设置下载模式，超出范围的值被忽略
     *
     * @param val 设置下载模式
     */
    public void setTileDownloadModel(int val) {
        // Out-of-range values return silently without logging: for example, 3 or -1 leaves the
        // current mode unchanged.
        if (val < TILE_DOWNLOAD_MODEL_MIN || val > TILE_DOWNLOAD_MODEL_MAX) {
            return;
        }
        this.tileDownloadModel = val;
    }

    /**
     * 是否使用帧号同步。 true表示使用帧号同步，默认false.
     *
     * @param enable true 使用帧号同步。 false不使用帧号同步
     */
    public void setFrameSyncMode(boolean enable) {
        CallerLogger.info(TAG, "[setFrameSyncMode] enable:" + enable);
        // Only the flag is stored; nothing here checks it against the panoramic or tile settings.
        this.frameSyncMode = enable;
    }

    /**
     * 获取帧号同步模式
     *
     * @return 帧号同步属性。true表示帧号同步；反之表示false
     */
    public boolean getFrameSyncMode() {
        return frameSyncMode;
    }


    /**
     * 获取直播回看深度
     *
     * @return timeShiftBufferDepth
     */
    public int getTimeShiftBufferDepth() {
        return timeShiftBufferDepth;
    }

    /**
     * 设置直播回看深度
     *
     * @param timeShiftBufferDepth timeShiftBufferDepth
     */
    public void setTimeShiftBufferDepth(int timeShiftBufferDepth) {
        // The value is stored as given, with no range check and no log line, unlike most setters
        // here.
        this.timeShiftBufferDepth = timeShiftBufferDepth;
    }
    
/** DRM参数 */
    public class DrmParam
    {
        private String serverUrl;

        private String authRequest;

        private String contentId;

        private String httpHeader;

        private String logPath;

        /**
         * DrmParam is a non-static inner class, so code outside HCPConfig must create it from an
         * existing config, written as config.new DrmParam().
         */
        public DrmParam()
        {
        }

        /**
         * Copy constructor used by setDrm(DrmType, DrmParam). Copying the five String references
         * is enough, because Java strings are immutable.
         */
        public DrmParam(DrmParam drmParam)
        {
            serverUrl = drmParam.serverUrl;
            authRequest = drmParam.authRequest;
            contentId = drmParam.contentId;
            httpHeader = drmParam.httpHeader;
            logPath = drmParam.logPath;
        }

        public String getServerUrl()
        {
            return this.serverUrl;
        }

        /**
         * 设置媒体服务器地址
         *
         * @param serverUrl
         *            媒体服务器地址
         */
        public void setServerUrl(String serverUrl)
        {
            // Each DrmParam setter logs its value at info level under the enclosing config's TAG,
            // which the inner class can read directly.
            CallerLogger.info(TAG, "[setServerUrl] serverUrl:" + serverUrl);
            this.serverUrl = serverUrl;
        }

        public String getAuthRequest()
        {
            return this.authRequest;
        }

        /**
         * 设置组装好的RM请求
         *
         * @param authRequest
         *            组装好的RM请求
         */
        public void setAuthRequest(String authRequest)
        {
            CallerLogger.info(TAG, "[setAuthRequest] authRequest:" + authRequest);
            this.authRequest = authRequest;
        }

        public String getContentId()
        {
            return contentId;
        }

        /**
         * 设置节目ID
         *
         * @param contentId
         *            节目ID
         */
        public void setContentId(String contentId)
        {
            CallerLogger.info(TAG, "[setContentId] contentId:" + contentId);
            this.contentId = contentId;
        }

        public String getHttpHeader()
        {
            return this.httpHeader;
        }

        /**
         * 设置RM的HTTP头域
         *
         * @param httpHeader
         *            HTTP头域
         */
        public void setHttpHeader(String httpHeader)
        {
            CallerLogger.info(TAG, "[setHttpHeader] httpHeader:" + httpHeader);
            this.httpHeader = httpHeader;
        }

        public String getLogPath()
        {
            return this.logPath;
        }

        /**
         * 设置日志文件路径
         *
         * @param logPath
         *            日志文件路径
         */
        public void setLogPath(String logPath)
        {
            CallerLogger.info(TAG, "[setLogPath] logPath:" + logPath);
            this.logPath = logPath;
        }

        @Override
        public String toString()
        {
            // Builds a one-line dump of all five fields, each in single quotes. Null fields print
            // as the text null: for example, DrmParam{serverUrl='null', authRequest='null', ...}.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("DrmParam{");
            stringBuilder.append("serverUrl='");
            stringBuilder.append(serverUrl);
            stringBuilder.append('\'');
            stringBuilder.append(", authRequest='");
            stringBuilder.append(authRequest);
            stringBuilder.append('\'');
            stringBuilder.append(", contentId='");
            stringBuilder.append(contentId);
            stringBuilder.append('\'');
            stringBuilder.append(", httpHeader='");
            stringBuilder.append(httpHeader);
            stringBuilder.append('\'');
            stringBuilder.append(", logPath='");
            stringBuilder.append(logPath);
            stringBuilder.append('\'');
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }
}
