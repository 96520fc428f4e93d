package com.cytavel.hiubt;

import com.cytavel.hiubt.event.BaseUbtEvent;

/**
 * The tracking client that business modules report through; every event goes on to
 * {@link UbtTracker}, which hands it to the registered reporters.
 */
public class UbtClient {

    private static final UbtClient INSTANCE = new UbtClient();

    public static UbtClient getInstance() {
        return INSTANCE;
    }

    public void track(BaseUbtEvent event) {
        UbtTracker.getInstance().track(event);
    }

    public void trackEvent(BaseUbtEvent event) {
        track(event);
    }
}
