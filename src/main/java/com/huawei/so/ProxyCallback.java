/*
 * Marker interface with no methods; OTTProxy keeps one instance of it.
 */
package com.huawei.so;

public interface ProxyCallback
{
}
