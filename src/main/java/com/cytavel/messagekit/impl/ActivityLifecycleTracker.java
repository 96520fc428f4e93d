package com.cytavel.messagekit.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tells the listeners added for an activity when that activity is destroyed, then forgets them.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private final Map<Activity, List<Utils.ActivityLifecycleCallbacks>> destroyedListeners = new HashMap<>();

    public void addOnActivityDestroyedListener(Activity activity, Utils.ActivityLifecycleCallbacks listener) {
        if (activity == null || listener == null) return;
        synchronized (destroyedListeners) {
            List<Utils.ActivityLifecycleCallbacks> listeners = destroyedListeners.get(activity);
            if (listeners == null) {
                listeners = new ArrayList<>();
                destroyedListeners.put(activity, listeners);
            }
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeOnActivityDestroyedListener(Activity activity) {
        if (activity == null) return;
        synchronized (destroyedListeners) {
            destroyedListeners.remove(activity);
        }
    }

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
        List<Utils.ActivityLifecycleCallbacks> listeners;
        synchronized (destroyedListeners) {
            listeners = destroyedListeners.remove(activity);
        }
        if (listeners == null) return;
        for (Utils.ActivityLifecycleCallbacks listener : listeners) {
            listener.onActivityDestroyed(activity);
        }
    }
}
