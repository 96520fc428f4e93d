// Stand-in for com.alipay.mobile.framework.LauncherApplicationAgent of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** The mPaaS framework's agent: the application and its activity on top. */
public final class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private final MicroApplicationContext mContext = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return mContext;
    }

    /** The application's shared preferences of that name. */
    public android.content.SharedPreferences getSharedPreferences(String name, int mode) {
        return com.alibaba.ariver.kernel.common.utils.ProcessUtils.getContext().getSharedPreferences(name, mode);
    }

    public static final class MicroApplicationContext implements Application.ActivityLifecycleCallbacks {
        private Application mApplication;
        private WeakReference<Activity> mTop = new WeakReference<>(null);

        public void attach(Application application) {
            if (mApplication == null) {
                mApplication = application;
                application.registerActivityLifecycleCallbacks(this);
            }
        }

        public Application getApplicationContext() {
            return mApplication;
        }

        public WeakReference<Activity> getTopActivity() {
            return mTop;
        }

        /** The app on top: the one its top activity shows (null when none is shown). */
        public com.alipay.mobile.framework.app.MicroApplication getTopApplication() {
            Activity top = mTop.get();
            return top == null ? null : new com.alipay.mobile.framework.app.MicroApplication(top);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mTop = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mTop = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mTop.get() == activity) {
                mTop = new WeakReference<>(null);
            }
        }
    }
}
