package com.huawei.PEPlayerInterface;

/**
 * PEPlayer日志级别,各级别独立配置,仅常用组合进行配置
 *
 */
public class PELogLevel {

    //无调试,Release版本
    public static final int  PE_LOG_LEVEL_N  = 0x00;

    //DEBUG
    public static final int  PE_LOG_LEVEL_D  = 0x01;

    //INFO
    public static final int  PE_LOG_LEVEL_I  = 0x02;

    //WARN
    public static final int  PE_LOG_LEVEL_W  = 0x04;

    //ERROR
    public static final int  PE_LOG_LEVEL_E  = 0x08;

    //DEBUG + INFO
    public static final int  PE_LOG_LEVEL_DI = 0x03;

    //DEBUG + WARN
    public static final int  PE_LOG_LEVEL_DW = 0x05;

    // DEBUG + ERROR
    public static final int  PE_LOG_LEVEL_DE = 0x09;

    //INFO + WARN
    public static final int  PE_LOG_LEVEL_IW = 0x06;

    //INFO + ERROR
    public static final int  PE_LOG_LEVEL_IE = 0x0A;

    //WARN + ERROR
    public static final int  PE_LOG_LEVEL_WE = 0x0C;

    //DEBUG + INFO+ WARN
    public static final int  PE_LOG_LEVEL_DIW = 0x07;

    //DEBUG + INFO + ERROR
    public static final int  PE_LOG_LEVEL_DIE = 0x0B;

    //INFO + WARN + ERROR
    public static final int  PE_LOG_LEVEL_IWE = 0x0E;

    //DEBUG + INFO + WARN + ERROR
    public static final int  PE_LOG_LEVEL_DIWE = 0x0F;
}
