/*
 * Process-wide registry of activities keyed by simple class name, used to finish one screen by
 * name or every registered one. Entries are weak references, so registering an activity does not
 * keep it alive. The map is created lazily on the first push; before that, remove and both finish
 * methods do nothing.
 */
package com.cytavel.userbundle.business.login.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityStack {
    private Map<String, WeakReference<Activity>> activities;

    private static volatile ActivityStack instance;
    private ActivityStack() {
    }

    /**
     * Double-checked locking; the volatile field makes sure a thread never sees a partly built
     * instance.
     */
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

    public void push(Activity activity) {
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        if(activities == null) {
            activities = new HashMap<>();
        }
        // The simple class name is the key, so pushing a second instance of the same class
        // replaces the first entry.
        activities.put(activity.getClass().getSimpleName(), activityWeakReference);
    }

    public void remove(String key) {
        if (activities != null) {
            activities.remove(key);
        }
    }

    /**
     * Does nothing for an unknown key or an already collected activity. The entry stays in the
     * map; only remove deletes it.
     */
    public void finishActivity(String key) {
        if (activities != null) {
            WeakReference<Activity> weakReference = activities.get(key);
            if (weakReference == null) {
                return;
            }
            Activity activity = weakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Only entries whose activity is still reachable are removed and finished; entries whose
     * referent was collected stay. Removing through the iterator avoids
     * ConcurrentModificationException.
     */
    public void finishAll() {
        if (activities != null) {
            Iterator<Map.Entry<String, WeakReference<Activity>>> iterator = activities.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, WeakReference<Activity>> entry =  iterator.next();
                Activity activity = entry.getValue().get();
                if (activity != null) {
                    iterator.remove();
                    activity.finish();
                }
            }
        }
    }
}
