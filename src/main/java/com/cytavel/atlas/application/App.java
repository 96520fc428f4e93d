/*
 * Keeps the live application object in a static field once onCreate runs, and exposes its context,
 * resources and a lazily built DataProvider through static accessors. Every static accessor reads
 * mApp, so calling one before onCreate has assigned it throws a NullPointerException.
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.cytavel.hotfix.core.HelloApplicationLike;

public class App extends HelloApplicationLike {
    public static final String NOTIFICATION_CHANNEL_ID = "hello_channel";
    private static App mApp;
    private DataProvider component;
    protected long startApp;

    @Override
    public void onCreate() {
        // Taken before super.onCreate, so the start time includes the work the superclass does in
        // onCreate.
        startApp = System.currentTimeMillis();
        super.onCreate();
        mApp = this;
    }

    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static Context getAppContext() {
        return mApp.getApplication();
    }

    /**
     * Builds the DataProvider on first call and hands back that same instance afterwards.
     */
    public static DataProvider component() {
        if (mApp.component == null) {
            mApp.component = new DataProvider();
        }
        return mApp.component;
    }

    public static Resources getAppResources() {
        return getAppContext().getResources();
    }
}
