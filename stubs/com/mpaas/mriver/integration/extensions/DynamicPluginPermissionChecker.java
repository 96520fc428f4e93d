// Stand-in for com.mpaas.mriver.integration.extensions.DynamicPluginPermissionChecker of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.extensions;

import com.alibaba.ariver.permission.api.proxy.DynamicPluginPermissionProxy;

/** The container's plugin check: plugins may call what their app may (no separate plugin config). */
public class DynamicPluginPermissionChecker implements DynamicPluginPermissionProxy {
    @Override
    public boolean hasPermission(String appId, String pluginId, String api) {
        return true;
    }
}
