// Stand-in for the mPaaS network SDK's quality-of-service monitor (AlipayQosService), which no registry serves.
package com.alipay.mobile.common.transport.monitor.networkqos;

/**
 * The network quality level the transport measured. No transport here measures it, so the level
 * stays at the SDK's "unknown" (0).
 */
public class AlipayQosService {
    private static final AlipayQosService INSTANCE = new AlipayQosService();
    private final int qosLevel = 0;

    public static AlipayQosService getInstance() {
        return INSTANCE;
    }

    public int getQosLevel() {
        return qosLevel;
    }
}
