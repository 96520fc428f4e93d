// Stand-in for com.alibaba.ariver.tools.core.ListenerAppLifeCycleManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.app.api.App;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the listeners and runs them on app hide and exit. */
public class ListenerAppLifeCycleManager implements RVToolsAppLifeCycleManager {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void runListenersOnAppHide(App app) {
        for (Listener l : listeners) {
            l.onAppHide(app);
        }
    }

    public void runListenersOnAppExit(App app) {
        for (Listener l : listeners) {
            l.onAppExit(app);
        }
    }
}
