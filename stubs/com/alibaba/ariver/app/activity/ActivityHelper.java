// Stand-in for com.alibaba.ariver.app.activity.ActivityHelper of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.point.activity.ActivityOnNewIntentPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.tools.RVTools;
import com.alibaba.ariver.tools.core.DefaultRVToolsManagerImpl;
import com.alibaba.ariver.tools.core.RVToolsManager;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngine;
import com.alibaba.ariver.tracedebug.core.TraceDebugEngineImpl;
import com.alibaba.ariver.tracedebug.core.TraceDebugMode;

/**
 * Binds a container activity to the app it shows: reads the start bundle from the intent, finds the
 * app in the AppManager and gives it the activity's app context. Lifecycle calls are relayed here.
 */
public abstract class ActivityHelper {
    private final FragmentActivity mActivity;
    private StartClientBundle mStartBundle;
    private App mApp;

    public ActivityHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    protected abstract AppContext createAppContext(App app, FragmentActivity activity);

    public void setupParams(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        intent.getExtras().setClassLoader(StartClientBundle.class.getClassLoader());
        mStartBundle = intent.getExtras().getParcelable("ariverStartBundle");
        if (mStartBundle != null && mStartBundle.appId != null) {
            AppManager appManager = RVProxy.get(AppManager.class, true);
            if (appManager != null) {
                mApp = appManager.findTopAppById(mStartBundle.appId);
            }
        }
    }

    public App getApp() {
        return mApp;
    }

    public StartClientBundle getStartClientBundle() {
        return mStartBundle;
    }

    public void onCreate() {
        if (mApp instanceof AppContextHolder) {
            ((AppContextHolder) mApp).bindContext(createAppContext(mApp, mActivity));
        }
        if (mApp != null && mStartBundle != null && mStartBundle.startParams != null) {
            startDebugTools();
        }
    }

    /** The IDE tools and trace debugging, when the start asks for them ("traceDebugMode"; tools decide themselves). */
    private void startDebugTools() {
        if (RVProxy.get(RVToolsManager.class, true) == null) {
            RVProxy.set(RVToolsManager.class, new DefaultRVToolsManagerImpl());
        }
        RVTools.runIfNeeded(mApp, mActivity, mStartBundle);
        TraceDebugMode mode = null;
        for (TraceDebugMode m : TraceDebugMode.values()) {
            if (m.name().equals(mStartBundle.startParams.getString("traceDebugMode"))) {
                mode = m;
            }
        }
        if (mode != null) {
            TraceDebugEngine engine = RVProxy.get(TraceDebugEngine.class, true);
            if (engine == null) {
                engine = new TraceDebugEngineImpl();
                RVProxy.set(TraceDebugEngine.class, engine);
            }
            engine.install(mApp, mStartBundle.startParams, mode);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mApp != null && mApp.getAlivePageCount() <= 1) {
            finish();
            return true;
        }
        return false;
    }

    public void onNewIntent(Intent intent) {
        setupParams(intent);
        if (mApp != null) {
            ExtensionPoint.as(ActivityOnNewIntentPoint.class).node(mApp).create().onNewIntent(mApp, mActivity, intent);
        }
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
        TraceDebugEngine engine = RVProxy.get(TraceDebugEngine.class, true);
        if (engine != null && engine.isActive() && mApp != null && mApp.getActivePage() != null) {
            engine.init(mApp.getActivePage());
        }
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onUserLeaveHint() {
    }

    public void onUserInteraction() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
        if (mApp != null && !mApp.isDestroyed()) {
            mApp.exit();
        }
        mApp = null;
    }

    public void finish() {
        mActivity.finish();
    }

    public void finishAndRemoveTask() {
        mActivity.finishAndRemoveTask();
    }

    /** An app that takes the activity side it runs in. */
    public interface AppContextHolder {
        void bindContext(AppContext appContext);
    }
}
