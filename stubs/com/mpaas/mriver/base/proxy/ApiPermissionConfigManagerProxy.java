// Stand-in for com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;

import java.util.HashMap;
import java.util.Map;

/** Keeps, per app, which permission scopes ("scope.camera" ...) the user granted. */
@DefaultImpl("com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy$Default")
public interface ApiPermissionConfigManagerProxy {
    void setPermissionState(String appId, String scope, boolean granted);

    /** False until set granted for that app. */
    boolean getPermissionState(String appId, String scope);

    /** The container's own store: in memory, per app id and scope. */
    class Default implements ApiPermissionConfigManagerProxy {
        private final Map<String, Boolean> mStates = new HashMap<>();

        @Override
        public synchronized void setPermissionState(String appId, String scope, boolean granted) {
            if (appId != null && scope != null) {
                mStates.put(appId + "|" + scope, granted);
            }
        }

        @Override
        public synchronized boolean getPermissionState(String appId, String scope) {
            return Boolean.TRUE.equals(mStates.get(appId + "|" + scope));
        }
    }
}
