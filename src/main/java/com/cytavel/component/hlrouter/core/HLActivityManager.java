package com.cytavel.component.hlrouter.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities in order, to close pages by class or go back to one.
 */
public class HLActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final HLActivityManager INSTANCE = new HLActivityManager();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static HLActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (this.application == null && application != null) {
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** Finishes every open activity of that class; false when there is none. */
    public synchronized boolean finishActivity(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        boolean found = false;
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == clazz) {
                activity.finish();
                found = true;
            }
        }
        return found;
    }

    /** Finishes every open activity of those classes; false when there is none. */
    public synchronized boolean finishActivity(List<Class<?>> classes) {
        boolean found = false;
        if (classes != null) {
            for (Class<?> clazz : classes) {
                found |= finishActivity(clazz);
            }
        }
        return found;
    }

    /** Finishes the activities above the last open one of that class; false when it is not open. */
    public synchronized boolean back(Class<?> clazz) {
        int index = -1;
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass() == clazz) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return false;
        }
        for (int i = activities.size() - 1; i > index; i--) {
            activities.get(i).finish();
        }
        return true;
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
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
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
