/*
 * Tracks, per map id, whether a debug button is showing, and notifies listeners when that state
 * changes, through a process-wide singleton. onDebugButtonStateChange stores the new state and
 * calls every still-live listener registered for that id, while isDebugButtonShowing reads the
 * stored value. Listeners are held weakly, so the manager does not keep them alive. Collected
 * listeners are pruned when another listener is added for the same id.
 */
package com.alibaba.ariver.commonability.map.app.core;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class H5MapDebugStateManager {
    public static final H5MapDebugStateManager INSTANCE = new H5MapDebugStateManager();

    private ConcurrentHashMap<String, Boolean> mDebugButtonShowCaches = new ConcurrentHashMap<>();
    private ConcurrentHashMap<String, List<WeakReference<DebugButtonStateChangeListener>>> mListeners = new ConcurrentHashMap<>();

    public boolean isDebugButtonShowing(String mapId) {
        // Empty or null ids are never stored, so they always read as not showing; an id that was
        // never reported also reads false.
        if (TextUtils.isEmpty(mapId)) {
            return false;
        }

        Boolean isShow = mDebugButtonShowCaches.get(mapId);
        return isShow != null && isShow;
    }

    public void onDebugButtonStateChange(String mapId, boolean isShow) {
        if (TextUtils.isEmpty(mapId)) {
            return;
        }

        mDebugButtonShowCaches.put(mapId, isShow);

        List<WeakReference<DebugButtonStateChangeListener>> listeners = mListeners.get(mapId);
        if (listeners != null) {
            for (WeakReference<DebugButtonStateChangeListener> listenerRef
                : listeners) {
                // Entries whose listener has been garbage-collected are skipped here; they are
                // removed only in addDebugStateChangeListener.
                DebugButtonStateChangeListener listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    listener.onChanged(mapId, isShow);
                }
            }
        }
    }

    public void addDebugStateChangeListener(String mapId, DebugButtonStateChangeListener listener) {
        if (TextUtils.isEmpty(mapId)) {
            return;
        }

        if (listener != null) {
            List<WeakReference<DebugButtonStateChangeListener>> listeners = mListeners.get(mapId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                mListeners.put(mapId, listeners);
            } else {
                // Cleared references are gathered first and removed after the loop, because
                // removing from an ArrayList during a for-each loop would throw
                // ConcurrentModificationException.
                List<WeakReference<DebugButtonStateChangeListener>> expiredWeakRefs = null;

                for (WeakReference<DebugButtonStateChangeListener> listenerRef
                        : listeners) {
                    DebugButtonStateChangeListener theListener = listenerRef != null ? listenerRef.get() : null;
                    if (theListener == null) {
                        if (expiredWeakRefs == null) {
                            expiredWeakRefs = new ArrayList<>();
                        }
                        expiredWeakRefs.add(listenerRef);
                    }
                }

                if (expiredWeakRefs != null && expiredWeakRefs.size() != 0) {
                    listeners.removeAll(expiredWeakRefs);
                }
            }

            // Adding the same listener twice creates two entries, so it is called twice per
            // change.
            listeners.add(new WeakReference<>(listener));
        }
    }

    public interface DebugButtonStateChangeListener {
        void onChanged(String mapId, boolean isShow);
    }
}
