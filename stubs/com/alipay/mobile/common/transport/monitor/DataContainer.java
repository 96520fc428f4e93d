// Stand-in for com.alipay.mobile.common.transport.monitor.DataContainer of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.monitor;

/** Measurements the transport kept about one call, by name. */
public interface DataContainer {
    String getDataItem(String key);

    void putDataItem(String key, String value);
}
