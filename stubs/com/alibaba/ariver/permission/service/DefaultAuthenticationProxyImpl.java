// Stand-in for com.alibaba.ariver.permission.service.DefaultAuthenticationProxyImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.service;

import com.alibaba.ariver.permission.api.proxy.AuthenticationProxy;

/** The engine's default: with no permission config behind it, every API is allowed. */
public class DefaultAuthenticationProxyImpl implements AuthenticationProxy {
    @Override
    public boolean hasPermission(String appId, String api) {
        return true;
    }
}
