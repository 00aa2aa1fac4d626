package com.huawei.PEPlayerInterface;

/**
 * 记录媒体分片下载的类; passed on to the info listener as the engine gives it.
 */
public class PESegDownInfo {
}
