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
import com.alibaba.ariver.kernel.common.RVProxy;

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
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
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
