// Stand-in for com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import com.mpaas.mriver.base.permission.Config;

import java.util.List;

/** The host's table of which JS-API needs which permission scope. */
public interface ApiPermissionConfigProxy {
    List<Config> getConfigurationList();
}
