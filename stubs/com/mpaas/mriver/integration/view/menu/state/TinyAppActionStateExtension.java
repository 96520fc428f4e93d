// Stand-in for com.mpaas.mriver.integration.view.menu.state.TinyAppActionStateExtension of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.menu.state;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The container's action states, per app: an action is on while any of its sub-types is on; the
 * current state is the latest action that is on (with how many are on), and listeners hear each change.
 */
public class TinyAppActionStateExtension implements TinyAppActionStatePoint {
    private static final String WHOLE = "";
    private final Map<App, LinkedHashMap<String, Set<String>>> mActions = new HashMap<>();
    private final Map<App, List<TinyAppActionStateListener>> mListeners = new HashMap<>();

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }

    @Override
    public synchronized void registerStateListener(Page page, TinyAppActionStateListener listener) {
        App app = app(page);
        if (app == null || listener == null) {
            return;
        }
        List<TinyAppActionStateListener> listeners = mListeners.get(app);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mListeners.put(app, listeners);
        }
        listeners.add(listener);
    }

    @Override
    public synchronized TinyAppActionState getCurrentState(Page page) {
        LinkedHashMap<String, Set<String>> actions = mActions.get(app(page));
        if (actions == null || actions.isEmpty()) {
            return null;
        }
        String latest = null;
        for (String action : actions.keySet()) {
            latest = action;
        }
        return new TinyAppActionState(latest, actions.size(), null, null);
    }

    @Override
    public void setActionOn(Page page, String action) {
        setActionOn(page, action, WHOLE);
    }

    @Override
    public void setActionOn(Page page, String action, String subType) {
        synchronized (this) {
            App app = app(page);
            if (app == null || action == null) {
                return;
            }
            LinkedHashMap<String, Set<String>> actions = mActions.get(app);
            if (actions == null) {
                actions = new LinkedHashMap<>();
                mActions.put(app, actions);
            }
            Set<String> subTypes = actions.remove(action);
            if (subTypes == null) {
                subTypes = new LinkedHashSet<>();
            }
            subTypes.add(subType == null ? WHOLE : subType);
            actions.put(action, subTypes);
        }
        notifyChanged(page);
    }

    @Override
    public void setActionOff(Page page, String action) {
        removeAction(page, action);
    }

    @Override
    public void setActionOff(Page page, String action, String subType) {
        synchronized (this) {
            LinkedHashMap<String, Set<String>> actions = mActions.get(app(page));
            Set<String> subTypes = actions == null ? null : actions.get(action);
            if (subTypes == null) {
                return;
            }
            subTypes.remove(subType == null ? WHOLE : subType);
            if (subTypes.isEmpty()) {
                actions.remove(action);
            }
        }
        notifyChanged(page);
    }

    @Override
    public void removeAction(Page page, String action) {
        synchronized (this) {
            LinkedHashMap<String, Set<String>> actions = mActions.get(app(page));
            if (actions == null || actions.remove(action) == null) {
                return;
            }
        }
        notifyChanged(page);
    }

    @Override
    public synchronized void destroy(Page page) {
        App app = app(page);
        mActions.remove(app);
        mListeners.remove(app);
    }

    private void notifyChanged(Page page) {
        List<TinyAppActionStateListener> listeners;
        TinyAppActionState state;
        synchronized (this) {
            List<TinyAppActionStateListener> registered = mListeners.get(app(page));
            if (registered == null) {
                return;
            }
            listeners = new ArrayList<>(registered);
            state = getCurrentState(page);
        }
        for (TinyAppActionStateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    private static App app(Page page) {
        return page == null ? null : page.getApp();
    }
}
