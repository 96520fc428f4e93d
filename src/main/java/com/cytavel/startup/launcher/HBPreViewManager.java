package com.cytavel.startup.launcher;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Views inflated ahead of time during start-up, kept by name until a screen takes them.
 * A view is handed out once: the first getView for a name takes it out of the store.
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

    public synchronized View getView(String name) {
        return views.remove(name);
    }
}
