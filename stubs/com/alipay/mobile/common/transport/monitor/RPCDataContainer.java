// Stand-in for com.alipay.mobile.common.transport.monitor.RPCDataContainer of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The measurements of one HTTP call (e.g. TARGET_HOST). */
public class RPCDataContainer implements DataContainer {
    private final Map<String, String> mItems = new ConcurrentHashMap<>();

    @Override
    public String getDataItem(String key) {
        return key == null ? null : mItems.get(key);
    }

    @Override
    public void putDataItem(String key, String value) {
        if (key != null && value != null) {
            mItems.put(key, value);
        }
    }
}
