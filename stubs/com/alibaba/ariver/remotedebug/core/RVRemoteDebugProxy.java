// Stand-in for com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.remotedebug.core;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Remote debugging of apps (the debug socket address). */
public interface RVRemoteDebugProxy extends Proxiable {
    boolean supportRemoteDebug(String appId);

    String getRemoteDebugWebSocketUrl(String appId, String render);

    String getRemoteDebugWebSocketUrlForDebug(String appId, String render);

    boolean enableTyroBlock(String appId);

    boolean tyroRequestHasPermission(String appId, String url);
}
