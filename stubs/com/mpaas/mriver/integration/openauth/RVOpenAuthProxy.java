// Stand-in for com.mpaas.mriver.integration.openauth.RVOpenAuthProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.openauth;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

/** The host's own handling of an appx RPC (true: it answers the callback itself). */
public interface RVOpenAuthProxy extends Proxiable {
    boolean appxRpc(JSONObject params, BridgeCallback callback);
}
