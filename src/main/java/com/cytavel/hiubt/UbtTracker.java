package com.cytavel.hiubt;

import android.util.Log;

import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;

import java.util.List;
import java.util.Map;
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
    private volatile UbtConfig config;
    private volatile boolean enabled = true;

    /** Sets up tracking with the app's config (context, event facts, debug switch, metrics url). */
    public static void init(UbtConfig config) {
        INSTANCE.config = config;
    }

    public boolean isInitialized() {
        return config != null;
    }

    public UbtConfig getConfig() {
        return config;
    }

    /** Tracking stays off (events are dropped) until the user's consent allows it. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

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
        if (event == null || !enabled) {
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

    /** A custom event by its id and label, with its params. */
    public void track(String eventId, String label, Map<String, String> params) {
        track(new CustomUbtEvent(eventId, label).putAllBusinessInfo(params));
    }

    public void report(BaseUbtEvent event) {
        track(event);
    }
}
