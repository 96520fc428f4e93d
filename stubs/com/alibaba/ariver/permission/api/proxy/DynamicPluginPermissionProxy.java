// Stand-in for com.alibaba.ariver.permission.api.proxy.DynamicPluginPermissionProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Whether a plugin of an app may call a JS-API. */
public interface DynamicPluginPermissionProxy extends Proxiable {
    boolean hasPermission(String appId, String pluginId, String api);
}
