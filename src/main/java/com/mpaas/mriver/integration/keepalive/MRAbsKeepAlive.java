/*
 * Abstract base for keep-alive handling; subclasses implement the abstract operations, and two
 * shared helpers locate activities. One resolves an app's stack base activity class: it prefers
 * the app context, and otherwise loads a class named in the start parameters and caches it in the
 * context. The other scans the running tasks to find the base activity of the task topped by a
 * given activity.
 */
package com.mpaas.mriver.integration.keepalive;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.List;

public abstract class MRAbsKeepAlive {
    private static final String TAG = "MrAriverInt:MRAbsKeepAliveUtil";
    abstract public boolean moveToBackground(App app, Activity activity);

    abstract public boolean moveTaskToFront(Context context, Activity activity, Bundle extras);

    abstract public void setIntentFlags(Context context, Intent intent);

    abstract public void checkBaseMainActivity();

    abstract public void checkDestroyAliveApp(App app);

    abstract public void cancelDestroyAfterKeepAlive(App app);

    abstract public Class[] getKeepAliveActivityList();

    public Class getAppBaseStackActivityClass(App app, boolean slideUp) {
        Class stackBaseClass = null;

        if (app == null) {
            return stackBaseClass;
        }

        AppContext appContext = app.getAppContext();
        if (appContext != null) {
            stackBaseClass = appContext.getStackBaseActivity();
            // The start-parameter lookup runs only when the context holds no class yet; a name
            // that fails to load is logged and null is returned.
            if (null == stackBaseClass && app.getStartParams() != null) {
                try {
                    String stackBaseClassName = app.getStartParams().getString("stackBaseActClazz");
                    if (!TextUtils.isEmpty(stackBaseClassName)) {
                        stackBaseClass = Class.forName(stackBaseClassName);
                        // Storing the loaded class in the context lets later calls return it
                        // without reflection.
                        app.getAppContext().setStackBaseActivity(stackBaseClass);
                    }
                    RVLogger.d(TAG, "getAppBaseStackActivityClass: " + stackBaseClassName);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
        return stackBaseClass;
    }

    protected String getTopTaskBaseActivity(Activity activity) {
        String baseActivity = null;
        try {
            ActivityManager detail = (ActivityManager) RVProxy.get(RVEnvironmentService.class).getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = detail.getRunningTasks(Integer.MAX_VALUE);
            if (taskInfoList != null && !taskInfoList.isEmpty()) {
                //找到top的activity所在的task
                ActivityManager.RunningTaskInfo targetTaskInfo = taskInfoList.get(0);
                if (activity != null) {
                    for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                        // Matches on the class name of each task's top activity, so the activity
                        // is found only when it is on top of its task.
                        if (TextUtils.equals(activity.getClass().getName(), taskInfo.topActivity.getClassName())) {
                            targetTaskInfo = taskInfo;
                            break;
                        }
                    }
                }
                if (targetTaskInfo.baseActivity != null) {
                    baseActivity = targetTaskInfo.baseActivity.getClassName();
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "getTopTaskBaseActivity error", e);
        }
        return baseActivity;
    }
}
