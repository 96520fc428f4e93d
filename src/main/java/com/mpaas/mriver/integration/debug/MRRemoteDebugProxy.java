/*
 * Answers the remote-debug kernel from config values read through RVConfigService. Support is on
 * when remote_debug_mode equals "1", which is also the default, so an unset key enables it. The
 * WebSocket server comes from remote_debug_server, and the debug variant returns the same URL.
 * Tyro blocking is enabled and tyro requests are permitted for every app and URL.
 */
package com.mpaas.mriver.integration.debug;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy;

/**
 * Decides from config whether remote debugging is supported and which server it uses.
 */
public class MRRemoteDebugProxy implements RVRemoteDebugProxy {
    private static final String TAG = ":RVRemoteDebugProxyImpl";

    @Override
    public boolean supportRemoteDebug(String appId) {
        String config = RVProxy.get(RVConfigService.class).getConfig("remote_debug_mode", "1");
        RVLogger.d(TAG, "supportRemoteDebugMode: " + config);
        // Any other value, for example "0" or "true", turns remote debugging off.
        return "1".equals(config);
    }

    @Override
    public String getRemoteDebugWebSocketUrl(String appId, String render) {
        // Null is the default passed, so an unset key returns null.
        return RVProxy.get(RVConfigService.class).getConfig("remote_debug_server", null);
    }

    @Override
    public String getRemoteDebugWebSocketUrlForDebug(String appId, String render) {
        return getRemoteDebugWebSocketUrl(appId, render);
    }

    @Override
    public boolean enableTyroBlock(String appId) {
        return true;
    }

    @Override
    public boolean tyroRequestHasPermission(String appId, String url) {
        return true;
    }
}
