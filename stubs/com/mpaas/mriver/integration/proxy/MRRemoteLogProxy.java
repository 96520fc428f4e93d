// Stand-in for com.mpaas.mriver.integration.proxy.MRRemoteLogProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/** Hears the remote logs mini-programs write (the host may forward them to its analytics). */
public interface MRRemoteLogProxy extends Proxiable {
    void onRemoteLog(String type, String seedId, Map<String, String> param4);
}
