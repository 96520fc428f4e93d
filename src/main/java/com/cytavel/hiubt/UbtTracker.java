package com.cytavel.hiubt;

import android.util.Log;

import com.cytavel.hiubt.event.BaseUbtEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes every tracking event of the app and hands it to the registered reporters (the log when
 * none is registered).
 */
public class UbtTracker {

    public interface Reporter {
        void report(BaseUbtEvent event);
    }

    private static final String TAG = "UbtTracker";
    private static final UbtTracker INSTANCE = new UbtTracker();

    private final List<Reporter> reporters = new CopyOnWriteArrayList<>();

    public static UbtTracker getInstance() {
        return INSTANCE;
    }

    public static UbtTracker instance() {
        return INSTANCE;
    }

    public void addReporter(Reporter reporter) {
        reporters.add(reporter);
    }

    public void removeReporter(Reporter reporter) {
        reporters.remove(reporter);
    }

    public void track(BaseUbtEvent event) {
        if (event == null) {
            return;
        }
        if (reporters.isEmpty()) {
            Log.d(TAG, event.toString());
            return;
        }
        for (Reporter reporter : reporters) {
            reporter.report(event);
        }
    }

    /** Tracks a plain event of the category with the given parameters. */
    public void track(String eventName, String category, java.util.Map<String, String> params) {
        com.cytavel.hiubt.event.UbtEvent event = new com.cytavel.hiubt.event.UbtEvent(eventName, category);
        event.setParams(params);
        track(event);
    }

    public void report(BaseUbtEvent event) {
        track(event);
    }
}
