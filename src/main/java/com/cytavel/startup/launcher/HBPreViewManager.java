package com.cytavel.startup.launcher;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Views inflated ahead of time during start-up, by name; a screen takes its view once (a view
 * has one parent) and inflates its own when none was made.
 */
public class HBPreViewManager {

    private static final HBPreViewManager INSTANCE = new HBPreViewManager();

    private final Map<String, View> views = new HashMap<>();

    public static HBPreViewManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putView(String name, View view) {
        views.put(name, view);
    }

    /** The view made ahead under name, or null; it is handed out once. */
    public synchronized View getView(String name) {
        return views.remove(name);
    }
}
