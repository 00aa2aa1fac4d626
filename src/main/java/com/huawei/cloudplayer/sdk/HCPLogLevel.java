/*
 * Log levels, each tied to a fixed number returned by getLogLevel. The values 0 to 3 rise with
 * severity, and DISABLE uses 10, which leaves a gap above ERROR.
 */
package com.huawei.cloudplayer.sdk;

/**
 * 日志打印类型.
 */
public enum HCPLogLevel {
    /**
     * 打印debug级别日志
     */
    HCP_LOG_LEVEL_DEBUG(0),
    /**
     * 打印info级别日志
     */
    HCP_LOG_LEVEL_INFO(1),
    /**
     * 打印warning级别日志
     */
    HCP_LOG_LEVEL_WARNING(2),
    /**
     * 打印error级别日志
     */
    HCP_LOG_LEVEL_ERROR(3),
    /**
     * 不需要打印，屏蔽所有日志
     */
    HCP_LOG_LEVEL_DISABLE(10);

    /**
     * Fixed at construction. Use this value rather than ordinal(): for DISABLE it is 10, while its
     * ordinal is 4.
     */
    private final int logLevel;

    HCPLogLevel(int level) {
        logLevel = level;
    }

    /**
     * 内部日志级别
     * 
     * @return 日志级别
     */
    public int getLogLevel() {
        return logLevel;
    }
}
