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
