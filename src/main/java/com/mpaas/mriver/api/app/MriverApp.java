/*
 * Static lookups into the container's AppManager, fetched through RVProxy on every call; the
 * private constructor blocks outside instantiation.
 */
package com.mpaas.mriver.api.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.Stack;

public final class MriverApp {
    private static volatile MriverApp sInstance;

    private MriverApp() {
    }

    public static Stack getAppStack() {
        return RVProxy.get(AppManager.class).getAppStack();
    }

    /**
     * Any exception from the proxy or the search yields null, so null means either not found or
     * lookup failed.
     */
    public static App findAppByAppId(String appId) {
        App app = null;
        try {
            return RVProxy.get(AppManager.class).findAppByAppId(appId);
        } catch (Exception e) {
            return app;
        }
    }
}
