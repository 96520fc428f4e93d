/*
 * Keeps one process-wide registry of activities, keyed by simple class name and held through weak
 * references so the map does not keep them alive. Screens add themselves during setup and remove
 * themselves in finish. finishActivity closes one registered screen by key, and finishAll closes
 * every one still alive.
 */
package com.cytavel.userbundle.business.autonym;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @ClassName ActivityStack
 * @Description activity栈
 */
public class ActivityStack {

    /**
     * volatile makes the instance written inside the lock visible to the unlocked first check in
     * getInstance.
     */
    private static volatile ActivityStack instance;
    /**
     * Created lazily by the first addActivity; until then removeActivity, finishActivity and
     * finishAll do nothing.
     */
    private Map<String, WeakReference<Activity>> activities;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        if (activities == null) {
            activities = new HashMap<>();
        }
        // Two instances of the same class share one key, so the later one replaces the earlier
        // entry.
        activities.put(activity.getClass().getSimpleName(), weakReference);
    }

    public void removeActivity(String key) {
        if (activities != null) {
            activities.remove(key);
        }
    }

    public void finishActivity(String key) {
        if (activities != null) {
            WeakReference<Activity> weakReference = activities.get(key);
            Activity activity = weakReference != null ? weakReference.get() : null;
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        if (activities != null) {
            Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = activities.entrySet().iterator();
            while (iterator.hasNext()) {
                WeakReference<Activity> weakReference = iterator.next().getValue();
                Activity activity = weakReference.get();
                if (activity != null) {
                    // The entry is removed through the iterator before finish is called, so the
                    // map is not changed behind the loop.
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }
}
