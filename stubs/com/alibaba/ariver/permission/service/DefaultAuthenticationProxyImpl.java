// Stand-in for com.alibaba.ariver.permission.service.DefaultAuthenticationProxyImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.service;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.security.ApiPermissionCheckResult;
import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;

/** The engine's default: no permission models are kept, so nothing is configured (IGNORE) and no app has a model. */
public class DefaultAuthenticationProxyImpl implements AuthenticationProxy {
    @Override
    public ApiPermissionCheckResult hasPermission(String appId, String api, String configKey, Page page) {
        return ApiPermissionCheckResult.IGNORE;
    }

    @Override
    public boolean hasPermissionModel(String appId, Page page) {
        return false;
    }

    @Override
    public ApiPermissionCheckResult interceptUrlForTiny(String url, String appId, Page page, boolean isMainFrame) {
        return ApiPermissionCheckResult.IGNORE;
    }
}
