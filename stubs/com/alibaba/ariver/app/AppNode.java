// Stand-in for com.alibaba.ariver.app.AppNode of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.ariver.app.activity.ActivityHelper;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.DataNodeImpl;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;

import java.util.ArrayList;
import java.util.List;

/** The engine's app: its parameters, its pages and the activity side it runs in. */
public class AppNode extends DataNodeImpl implements App, ActivityHelper.AppContextHolder {
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private final List<Page> mPages = new ArrayList<>();
    private AppContext mAppContext;
    private volatile boolean mDestroyed;

    public AppNode(String appId, Bundle startParams, Bundle sceneParams) {
        mAppId = appId;
        mStartParams = startParams == null ? new Bundle() : startParams;
        mSceneParams = sceneParams == null ? new Bundle() : sceneParams;
    }

    @Override
    public Node getParentNode() {
        return null;
    }

    @Override
    public String getAppId() {
        return mAppId;
    }

    @Override
    public Bundle getStartParams() {
        return mStartParams;
    }

    @Override
    public Bundle getSceneParams() {
        return mSceneParams;
    }

    @Override
    public AppContext getAppContext() {
        return mAppContext;
    }

    @Override
    public void bindContext(AppContext appContext) {
        mAppContext = appContext;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    /** A mini-program, unless it was started for a plain web page (an H5 app opened by URL). */
    @Override
    public boolean isTinyApp() {
        return !mStartParams.containsKey("url") || mStartParams.containsKey("page");
    }

    public synchronized void addPage(Page page) {
        mPages.add(page);
    }

    public synchronized void removePage(Page page) {
        mPages.remove(page);
    }

    @Override
    public synchronized int getAlivePageCount() {
        return mPages.size();
    }

    @Override
    public synchronized Page getActivePage() {
        return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
    }

    @Override
    public ExtensionManager getExtensionManager() {
        return ExtensionManager.global();
    }

    @Override
    public void exit() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        ExtensionPoint.as(AppDestroyPoint.class).node(this).create().onAppDestroy(this);
        AppManager appManager = RVProxy.get(AppManager.class, true);
        if (appManager instanceof DefaultAppManager) {
            ((DefaultAppManager) appManager).removeApp(this);
        }
        synchronized (this) {
            mPages.clear();
        }
        if (mAppContext != null && mAppContext.getContext() instanceof Activity) {
            Activity activity = (Activity) mAppContext.getContext();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public String toString() {
        return "AppNode{" + mAppId + "}";
    }
}
