package com.cytavel.bundlelibrary.web.util;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the stack of open web screens, top last, so the web container can tell which page the
 * user is on and close the stack.
 */
public class WebActivityHelper {

    private static final List<WeakReference<Activity>> STACK = new ArrayList<>();

    public static synchronized void attach(Bundle extras, Activity activity) {
        remove(activity);
        STACK.add(new WeakReference<>(activity));
    }

    public static synchronized void detach(Activity activity) {
        remove(activity);
    }

    /** A resumed web screen moves to the top. */
    public static void onActivityResume(Bundle extras, Activity activity) {
        attach(extras, activity);
    }

    public static void onActivityDestroy(Activity activity) {
        detach(activity);
    }

    public static synchronized Activity top() {
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity activity = STACK.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static synchronized int size() {
        return STACK.size();
    }

    /** Finishes every open web screen. */
    public static synchronized void finishAll() {
        for (WeakReference<Activity> ref : new ArrayList<>(STACK)) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        STACK.clear();
    }

    private static void remove(Activity activity) {
        Iterator<WeakReference<Activity>> it = STACK.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }
}
