/*
 * Defines string keys for player-wide settings and the string values allowed for the crash-policy
 * key. It holds constants only and has no behaviour.
 */
package com.huawei.cloudplayer.sdk;

/**
 * 播放器全局参数的键值定义
 */
public class HCPGlobalConfig {

    /**
     * 上报用的订户ID
     */
    public static final String REPORT_SUBSCRIBER_ID = "apigw_para.subscriber_id";

    /**
     * Key under the same apigw_para prefix as REPORT_SUBSCRIBER_ID.
     */
    public static final String REPORT_PHYSICAL_ID = "apigw_para.physical_id";

    /**
     * RM证书的路径 (可选参数)
     */
    public static final String CACERT_PATH = "CaCert.Path";
    /**
     * 播放器网络连接超时时间
     */
    public static final String NETWORK_CONNECTION_TIMEOUT =
            "PLAYER_PARA_NETWORK.NETWORK_CONNECTION_TIMEOUT";

    /**
     * 发生播放失败后的行为定义，取值见CrashPolicy。
     */
    public static final String CRASH_POLICY = "Crash.Policy";

    /**
     *播放失败时的处理策略
     */
    public interface CrashPolicy {
        /**
         * 开启
         */
        public static final String OPEN = "1";

        /**
         * 播放中开启
         */
        public static final String OPEN_IN_PLAYING = "2";

        /**
         * 关闭
         */
        public static final String CLOSE = "0";
    }
}
