/*
 * Fragment-based keep-alive variant that hands background keep-alive, cancelling and destroying to
 * FragmentKeepAliveUtils. Its own logic only resolves the real activity class behind a
 * KeepAliveActivityProxy before a task switch and picks intent flags by the kind of context that
 * starts the intent.
 */
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.keepalive.singletask.FragmentKeepAliveBase;
import com.mpaas.mriver.integration.keepalive.singletask.FragmentKeepAliveUtils;
import com.mpaas.mriver.integration.keepalive.singletask.KeepAliveActivityProxy;

public class MRFragmentKeepAlive extends MRAbsKeepAlive {
    private static final String TAG = "MrAriverInt:MRSingleKeepAliveUtil";
    protected static final Class[] KEEPALIVE_ACTIVITY_LIST = {
            FragmentKeepAliveBase.SingletonActivity1.class, FragmentKeepAliveBase.SingletonActivity2.class, FragmentKeepAliveBase.SingletonActivity3.class, FragmentKeepAliveBase.SingletonActivity4.class, FragmentKeepAliveBase.SingletonActivity5.class
    };

    @Override
    public boolean moveTaskToFront(Context context, Activity sourceActivity, Bundle params) {
        Class sourceActivityClass = sourceActivity.getClass();
        // For a proxy activity, the class reported by getRealActivityClass is used for the lookup
        // instead of the proxy's own class; a null class gives false.
        if(sourceActivity instanceof KeepAliveActivityProxy){
            KeepAliveActivityProxy sourceActivityTemp = (KeepAliveActivityProxy)sourceActivity;
            sourceActivityClass = sourceActivityTemp.getRealActivityClass();
        }
        RVLogger.d(TAG, "moveTaskToFront: " + sourceActivityClass);
        if(sourceActivityClass!= null) {
            return FragmentKeepAliveUtils.moveTaskToFront(context, sourceActivityClass.getName(), params);
        }
        return false;
    }

    /**
     * This variant records no base activity, so there is nothing to refresh.
     */
    @Override
    public void checkBaseMainActivity() {
        //空实现
    }

    @Override
    public Class[] getKeepAliveActivityList() {
        return KEEPALIVE_ACTIVITY_LIST;
    }

    @Override
    public boolean moveToBackground(App app, Activity activity) {
        return FragmentKeepAliveUtils.startKeepAliveAppInfo(app, activity);
    }

    @Override
    public void cancelDestroyAfterKeepAlive(App app) {
        FragmentKeepAliveUtils.cancelDestroyAfterKeepAlive(app);
    }

    @Override
    public void checkDestroyAliveApp(App app) {
        FragmentKeepAliveUtils.checkDestroyAliveApp(app);
    }

    @Override
    public void setIntentFlags(Context startActivity, Intent startIntent) {
        // NEW_TASK is set only for a non-Activity context, where it is required; from an Activity
        // the flags are left unchanged, so the new activity joins the caller's task.
        if (!(startActivity instanceof Activity)) {
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        }
    }
}
