// Stand-in for com.alibaba.ariver.engine.api.EngineStack of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The running engines, newest last. */
public final class EngineStack {
    private static final EngineStack INSTANCE = new EngineStack();
    private final List<RVEngine> mEngines = new ArrayList<>();

    private EngineStack() {
    }

    public static EngineStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(RVEngine engine) {
        mEngines.add(engine);
    }

    public synchronized void remove(RVEngine engine) {
        mEngines.remove(engine);
    }

    /** The newest engine of the type with this instance id; with no id, the newest of the type. */
    public synchronized RVEngine getByInstanceId(String engineType, String instanceId) {
        for (int i = mEngines.size() - 1; i >= 0; i--) {
            RVEngine engine = mEngines.get(i);
            if (engineType != null && !TextUtils.equals(engineType, engine.getEngineType())) {
                continue;
            }
            if (instanceId == null || TextUtils.equals(instanceId, engine.getInstanceId())) {
                return engine;
            }
        }
        return null;
    }
}
