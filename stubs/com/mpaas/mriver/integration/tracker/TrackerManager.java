// Stand-in for com.mpaas.mriver.integration.tracker.TrackerManager of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.tracker;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.ArrayList;
import java.util.List;

/** Hands tracker records to the listeners the host adds (none by default: records are logged). */
public final class TrackerManager {
    public interface Listener {
        void onTrack(TrackerData data);
    }

    private static final TrackerManager INSTANCE = new TrackerManager();
    private final List<Listener> mListeners = new ArrayList<>();

    private TrackerManager() {
    }

    public static TrackerManager get() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void track(TrackerData data) {
        List<Listener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        RVLogger.d("TrackerManager", data.getType() + " " + data.getSeedId() + " " + data.getParam4());
        for (Listener listener : listeners) {
            listener.onTrack(data);
        }
    }
}
