// Stand-in for com.alibaba.ariver.commonability.mdns.jsapi.DiscoveryBridgeResponses of the mini-program common abilities (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.mdns.jsapi;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;

/** The errors of local service discovery: a second start while one runs, a stop without a start. */
public final class DiscoveryBridgeResponses {
    public static final BridgeResponse.Error REJECT = new BridgeResponse.Error(10, "discovery already started");
    public static final BridgeResponse.Error NO_START = new BridgeResponse.Error(11, "discovery not started");

    private DiscoveryBridgeResponses() {
    }
}
