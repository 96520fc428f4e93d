// Stand-in for com.mpaas.mriver.integration.proxy.MRMiniAppLifecycleProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Map;

/** Tells the host about an app's start failing. */
public interface MRMiniAppLifecycleProxy extends Proxiable {
    void onShowFail(String code, String message, Map<String, String> params);
}
