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
    private String mAppId;
    private Bundle mStartParams = new Bundle();
    private Bundle mSceneParams = new Bundle();
    private final List<Page> mPages = new ArrayList<>();
    private final List<PageReadyListener> mPageReadyListeners = new ArrayList<>();
    private AppManager mAppManager;
    private volatile boolean mStarted;
    private volatile boolean mPaused;
    private AppContext mAppContext;
    private volatile boolean mDestroyed;

    public AppNode(String appId, Bundle startParams, Bundle sceneParams) {
        init(appId, startParams, sceneParams);
    }

    /** The engine's two-step creation: made for its manager, then init with its parameters. */
    public AppNode(AppManager appManager) {
        mAppManager = appManager;
    }

    /** An app sent across to another process: this engine keeps apps in one process, so none arrive. */
    public AppNode(android.os.Parcel source) {
    }

    public void init(String appId, Bundle startParams, Bundle sceneParams) {
        mAppId = appId;
        mStartParams = startParams == null ? new Bundle() : startParams;
        mSceneParams = sceneParams == null ? new Bundle() : sceneParams;
    }

    private volatile String mAppType;

    @Override
    public void setAppType(String appType) {
        mAppType = appType;
    }

    public AppManager getAppManager() {
        return mAppManager;
    }

    @Override
    public String getAppVersion() {
        com.alibaba.ariver.resource.api.models.AppModel model = getData(com.alibaba.ariver.resource.api.models.AppModel.class);
        return model == null ? null : model.getAppVersion();
    }

    @Override
    public String getAppType() {
        return mAppType != null ? mAppType : mSceneParams.getString("appType");
    }

    @Override
    public long getStartToken() {
        return mSceneParams.containsKey("startToken") ? mSceneParams.getLong("startToken") : getNodeId();
    }

    @Override
    public String getStartUrl() {
        return mStartParams.getString("url");
    }

    @Override
    public synchronized boolean isFirstPage() {
        return mPages.size() <= 1;
    }

    @Override
    public synchronized int getChildCount() {
        return mPages.size();
    }

    @Override
    public synchronized Page getPageByIndex(int index) {
        return index >= 0 && index < mPages.size() ? mPages.get(index) : null;
    }

    @Override
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        ExtensionPoint.as(com.alibaba.ariver.app.api.point.app.AppStartPoint.class).node(this).create().onAppStart(this);
    }

    /** Ends this run and starts the app again with the parameters (its own when null). */
    @Override
    public void restartFromServer(Bundle startParams) {
        Bundle params = startParams == null ? new Bundle(mStartParams) : startParams;
        android.content.Context context = mAppContext == null ? null : mAppContext.getContext();
        exit();
        if (context != null) {
            com.alibaba.ariver.integration.RVMain.startApp(context, mAppId, params, new Bundle(mSceneParams));
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    @Override
    public void pause() {
        mPaused = true;
        Page page = getActivePage();
        if (page != null) {
            page.pause();
        }
    }

    @Override
    public void resume() {
        mPaused = false;
        Page page = getActivePage();
        if (page != null) {
            page.resume();
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    /** Closes the top page; false when only the first page is left. */
    @Override
    public boolean backPressed() {
        Page top;
        synchronized (this) {
            if (mPages.size() <= 1) {
                return false;
            }
            top = mPages.remove(mPages.size() - 1);
        }
        top.exit(true);
        return true;
    }

    @Override
    public void onUserInteraction() {
    }

    @Override
    public void onUserLeaveHint() {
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

    public void addPage(Page page) {
        List<PageReadyListener> listeners;
        synchronized (this) {
            mPages.add(page);
            listeners = new ArrayList<>(mPageReadyListeners);
            mPageReadyListeners.clear();
        }
        for (PageReadyListener listener : listeners) {
            listener.onPageReady(page);
        }
    }

    @Override
    public void addPageReadyListener(PageReadyListener listener) {
        Page page;
        synchronized (this) {
            page = getActivePage();
            if (page == null) {
                mPageReadyListeners.add(listener);
                return;
            }
        }
        listener.onPageReady(page);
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
