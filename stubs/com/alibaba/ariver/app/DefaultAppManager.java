// Stand-in for com.alibaba.ariver.app.DefaultAppManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;

import java.util.Stack;

/** The engine's running apps, newest on top. */
public class DefaultAppManager implements AppManager {
    private final Stack<App> mApps = new Stack<>();

    public synchronized void addApp(App app) {
        mApps.push(app);
    }

    public synchronized void removeApp(App app) {
        mApps.remove(app);
    }

    @Override
    public synchronized App findAppByToken(long startToken) {
        for (App app : mApps) {
            if (app.getStartToken() == startToken) {
                return app;
            }
        }
        return null;
    }

    @Override
    public App startApp(String appId, android.os.Bundle startParams, android.os.Bundle sceneParams) {
        com.alibaba.ariver.app.proxy.RVAppFactory factory =
                com.alibaba.ariver.kernel.common.RVProxy.get(com.alibaba.ariver.app.proxy.RVAppFactory.class, true);
        AppNode app = null;
        App made = factory == null ? null : factory.createApp(this);
        if (made instanceof AppNode) {
            app = (AppNode) made;
        }
        if (app == null) {
            app = new AppNode(this);
        }
        app.init(appId, startParams, sceneParams);
        addApp(app);
        return app;
    }

    @Override
    public synchronized App findAppByAppId(String appId) {
        for (App app : mApps) {
            if (appId != null && appId.equals(app.getAppId())) {
                return app;
            }
        }
        return null;
    }

    @Override
    public synchronized App findTopAppById(String appId) {
        for (int i = mApps.size() - 1; i >= 0; i--) {
            if (appId != null && appId.equals(mApps.get(i).getAppId())) {
                return mApps.get(i);
            }
        }
        return null;
    }

    @Override
    public synchronized App findTopApp() {
        return mApps.isEmpty() ? null : mApps.peek();
    }

    @Override
    public synchronized Stack<App> getAppStack() {
        Stack<App> copy = new Stack<>();
        copy.addAll(mApps);
        return copy;
    }
}
