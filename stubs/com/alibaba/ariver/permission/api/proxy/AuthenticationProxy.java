// Stand-in for com.alibaba.ariver.permission.api.proxy.AuthenticationProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Whether an app may call a JS-API or open a URL, from its permission model. */
public interface AuthenticationProxy extends Proxiable {
    ApiPermissionCheckResult hasPermission(String appId, String api, String configKey, Page page);

    /** Whether the app has a permission model to check against. */
    boolean hasPermissionModel(String appId, Page page);

    /** Whether a mini-program page may open the URL. */
    ApiPermissionCheckResult interceptUrlForTiny(String url, String appId, Page page, boolean isMainFrame);
}
