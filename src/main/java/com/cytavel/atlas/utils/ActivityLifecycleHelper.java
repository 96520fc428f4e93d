package com.cytavel.atlas.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Lifecycle callback bases for the atlas watchers.
 */
public class ActivityLifecycleHelper {

    private ActivityLifecycleHelper() {
    }

    /**
     * Every callback does nothing; subclasses override the ones they watch.
     */
    public static class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
        }
    }
}
