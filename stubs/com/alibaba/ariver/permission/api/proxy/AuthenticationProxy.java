// Stand-in for com.alibaba.ariver.permission.api.proxy.AuthenticationProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Whether an app may call a JS-API. */
public interface AuthenticationProxy extends Proxiable {
    boolean hasPermission(String appId, String api);
}
