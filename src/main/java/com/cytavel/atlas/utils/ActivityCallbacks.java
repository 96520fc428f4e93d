package com.cytavel.atlas.utils;

import android.app.Activity;
import android.os.Bundle;

import com.cytavel.startup.util.StartupLog;

/**
 * Registered by CytaVelApp once the start-up runs: logs each activity as it is created and
 * destroyed (StartupLog writes only in non-release builds).
 */
public class ActivityCallbacks extends ActivityLifecycleHelper.SimpleActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        StartupLog.i("ActivityCallbacks, created " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        StartupLog.i("ActivityCallbacks, destroyed " + activity.getClass().getSimpleName());
    }
}
