package com.cytavel.hiubt;

import android.content.Context;

/**
 * Tracks facts about the device's installed apps for the tracking system; collecting the app list
 * is off until switched on.
 */
public class AppInfoTracker {

    private static volatile AppInfoTracker instance;

    private final Context context;
    private volatile boolean appListEnable;

    private AppInfoTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static AppInfoTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoTracker.class) {
                if (instance == null) {
                    instance = new AppInfoTracker(context);
                }
            }
        }
        return instance;
    }

    public void setAppListEnable(boolean enable) {
        appListEnable = enable;
    }

    public boolean isAppListEnable() {
        return appListEnable;
    }
}
