// Stand-in for com.alipay.mobile.common.transport.context.TransportContext of the mPaaS network SDK, which no registry serves.
package com.alipay.mobile.common.transport.context;

import com.alipay.mobile.common.transport.monitor.DataContainer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What the transport knows of one call: its measurement containers by kind. */
public class TransportContext {
    public Map<String, DataContainer> dcList = new ConcurrentHashMap<>();
}
