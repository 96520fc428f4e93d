/*
 * Runs a keep-alive proxy activity inside a real FragmentActivity, so fragment state can outlive
 * the visible activity and later be reattached to a new one. onCreate reuses a proxy found by the
 * concrete class name when the intent asks for single keep-alive, or builds a fresh one otherwise.
 * In both cases it swaps the fragment host through reflection and records the pair with
 * FragmentKeepAliveUtils. Lifecycle, input and result callbacks are then forwarded to the proxy.
 * moveBackForKeepAlive and onStop together detach the proxy on a keep-alive exit, so it is not
 * destroyed along with the activity.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentController;
import androidx.fragment.app.FragmentHostCallback;

import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.setup.MRSetupComposer;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;

import java.lang.reflect.Field;

public class FragmentKeepAliveBase extends FragmentActivity {
    private static final String TAG = "NebulaActivity";
    protected KeepAliveActivityProxy mActivityProxy;
    /**
     * Set only by moveBackForKeepAlive; onStop reads it to tell a keep-alive exit from a normal
     * finish, then clears it.
     */
    private boolean mKeepAliveFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without setup there is nothing to host, so the activity and its task are dropped at
        // once; the proxy is still null, so the finishAndRemoveTask override only finishes the
        // activity.
        if (!MRSetupComposer.initialized){
            finishAndRemoveTask();
            return;
        }
        if (getIntent() != null) {
            StartClientBundle startClientBundle = (StartClientBundle) BundleUtils.getParcelable(getIntent().getExtras(), "ariverStartBundle");
            if (startClientBundle != null) {
                RVLogger.d(TAG, "sceneParams: " + BundleUtils.getBoolean(startClientBundle.sceneParams, "needWaitIpc", false) + " " + BundleUtils.getLong(startClientBundle.sceneParams, "ariverStartClientTime", 0L));
            }
        }
        RVLogger.d(TAG, "onCreate: ");
        try {
            KeepAliveActivityProxy activityProxy = null;
            // Reuse is tried only when the intent carries the single keep-alive flag; the lookup
            // key is the runtime class name, so each SingletonActivity subclass has its own key.
            if (getIntent() != null && getIntent().getBooleanExtra("mr_single_keep_alive", false)) {
                activityProxy = FragmentKeepAliveUtils.getKeepAliveActivityHelper(getClass().getName());
            }
            if (activityProxy != null) {
                // A proxy that is already bound to an activity means another live instance holds
                // it, so this duplicate closes; mActivityProxy is not assigned yet, so
                // finishAndRemoveTask does not reach the shared proxy.
                if (activityProxy.getRealActivity() != null) {
                    RVLogger.d(TAG, "onCreate: isAlive");
                    finishAndRemoveTask();
                    return;
                }
                // The proxy is bound before the host swap, restoreFragment runs after it, and the
                // launching intent is delivered through onNewIntent instead of running the proxy's
                // onCreate again.
                mActivityProxy = activityProxy;
                RVLogger.d(TAG, "onCreate: mActivityProxy not null");
                mActivityProxy.setActivity(this);
                RVLogger.d(TAG, "onCreate: reflectSetHostActivity");
                reflectSetHostActivity(mActivityProxy);
                RVLogger.d(TAG, "onCreate: restoreFragment");
                mActivityProxy.restoreFragment();
                RVLogger.d(TAG, "onCreate: onNewIntent");
                mActivityProxy.onNewIntent(getIntent());
                RVLogger.d(TAG, "onCreate: saveKeepAliveInfo");
                FragmentKeepAliveUtils.saveKeepAliveInfo(this, mActivityProxy);
                RVLogger.d(TAG, "onCreate: after saveKeepAliveInfo");
                return;
            }
        } catch (Throwable e) {
            // Any failure in the reuse path falls through to building a new proxy below, which
            // replaces whatever was assigned.
            RVLogger.w(TAG, "", e);
        }
        try {
            RVLogger.d(TAG, "onCreate: new mActivityProxy");
            mActivityProxy = new KeepAliveActivityProxy(this);
            reflectSetHostActivity(mActivityProxy);
            RVLogger.d(TAG, "onCreate: mActivityProxy.onCreate");
            mActivityProxy.onCreate(savedInstanceState);
            FragmentKeepAliveUtils.saveKeepAliveInfo(this, mActivityProxy);
            RVLogger.d(TAG, "onCreate: after save keepalive info");
        } catch (Throwable e) {
            RVLogger.w(TAG, "", e);
        }
    }

    // Replaces the fragment host of both the fragment manager and the fragment controller with one bound to the proxy
    private void reflectSetHostActivity(KeepAliveActivityProxy activityProxy) {
        // Both the support fragment manager and the activity's FragmentController hold their own
        // host reference, and replacing only one would leave the other reporting the real
        // activity. The wrapper built in the first block is reused in the second, so both hold the
        // same instance; a separate wrapper around the controller's host is built only if the
        // first block failed.
        CustomFragmentHostCallback customFragmentHostCallback = null;
        try {
            Field mHostField = getSupportFragmentManager().getClass().getDeclaredField("mHost");
            mHostField.setAccessible(true);
            FragmentHostCallback fragmentHostCallback = (FragmentHostCallback) mHostField.get(getSupportFragmentManager());
            customFragmentHostCallback = new CustomFragmentHostCallback(activityProxy, fragmentHostCallback);
            mHostField.set(getSupportFragmentManager(), customFragmentHostCallback);
        } catch (Throwable throwable) {
            RVLogger.w(TAG, "", throwable);
        }
        try {
            Field mFragmentsField = FragmentActivity.class.getDeclaredField("mFragments");
            mFragmentsField.setAccessible(true);
            FragmentController fragmentController = (FragmentController) mFragmentsField.get(this);

            Field mHostField = FragmentController.class.getDeclaredField("mHost");
            mHostField.setAccessible(true);
            FragmentHostCallback realFragmentHostCallback = (FragmentHostCallback) mHostField.get(fragmentController);
            if (customFragmentHostCallback == null) {
                customFragmentHostCallback = new CustomFragmentHostCallback(activityProxy, realFragmentHostCallback);
            }
            mHostField.set(fragmentController, customFragmentHostCallback);

        } catch (Throwable throwable) {
            RVLogger.w(TAG, "", throwable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go only to the proxy; without one, false is returned and the superclass
        // handler is not called.
        return mActivityProxy != null ? mActivityProxy.onKeyDown(keyCode, event) : false;
    }

    public void onBackPressed() {
        // Superclass back handling is never called, so back navigation is left entirely to the
        // proxy; with no proxy, back does nothing.
        if (mActivityProxy != null) {
            mActivityProxy.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mActivityProxy != null) {
            mActivityProxy.onNewIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mActivityProxy != null) {
            mActivityProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityProxy != null) {
            mActivityProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finishAndRemoveTask() {
        super.finishAndRemoveTask();
        if (mActivityProxy != null) {
            mActivityProxy.finishAndRemoveTask();
        }
    }

    /**
     * Uses super.finish so the overridden finish, which would also finish the proxy, is skipped;
     * the flag then tells onStop to detach the proxy.
     */
    public void moveBackForKeepAlive() {
        mActivityProxy.moveBackForKeepAlive();
        super.finish();
        mKeepAliveFinish = true;
    }

    @Override
    public void finish() {
        // A normal finish also finishes the proxy; finishActivity below closes only the activity.
        super.finish();
        if (mActivityProxy != null) {
            mActivityProxy.finish();
        }
    }

    public void finishActivity() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        try {
            // Proxy teardown runs before the superclass; after a keep-alive exit onStop has
            // already set the proxy to null, so the proxy is not destroyed here.
            if (mActivityProxy != null) {
                mActivityProxy.onDestroy();
            }
            super.onDestroy();
        } catch (Throwable e) {
            RVLogger.w(TAG, "", e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mActivityProxy != null) {
            mActivityProxy.onStop();
        }
        RVLogger.d(TAG, "onStop: " + mKeepAliveFinish + " " + isFinishing() + " " + mActivityProxy);
        // Detaches only on a keep-alive exit that is really finishing: checkWhenExit runs while
        // the proxy is still bound, then unbinding lets a later onCreate pass its getRealActivity
        // null check and reuse it.
        if (mKeepAliveFinish && isFinishing()) {
            if (mActivityProxy != null) {
                mActivityProxy.checkWhenExit();
                mActivityProxy.setActivity(null);
            }
            mActivityProxy = null;
            mKeepAliveFinish = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mActivityProxy != null) {
            mActivityProxy.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mActivityProxy != null) {
            mActivityProxy.onResume();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (mActivityProxy != null) {
            mActivityProxy.onUserLeaveHint();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (mActivityProxy != null) {
            mActivityProxy.onUserInteraction();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mActivityProxy != null) {
            mActivityProxy.onConfigurationChanged(newConfig);
        }
    }

    public static class KeepAliveActivityBase extends FragmentKeepAliveBase {
        @Override
        protected void onResume() {
            super.onResume();
            if (mActivityProxy != null) {
                // Each resume cancels, through MRKeepAliveUtil, the destroy-after-keep-alive for
                // the proxy's app.
                MRKeepAliveUtil.cancelDestroyAfterKeepAlive(mActivityProxy.getApp());
            }
        }
    }

    /**
     * The five identical subclasses give five distinct class names, and therefore five distinct
     * lookup keys for getKeepAliveActivityHelper.
     */
    public static class SingletonActivity1 extends KeepAliveActivityBase {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

    public static class SingletonActivity2 extends KeepAliveActivityBase {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

    public static class SingletonActivity3 extends KeepAliveActivityBase {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

    public static class SingletonActivity4 extends KeepAliveActivityBase {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

    public static class SingletonActivity5 extends KeepAliveActivityBase {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }

}
