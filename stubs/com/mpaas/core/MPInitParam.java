// Stand-in for com.mpaas.core.MPInitParam of the mPaaS framework, which no registry serves.
package com.mpaas.core;

import java.util.HashMap;
import java.util.Map;

/** What MP.init starts the framework with: component parameters and a callback run after start. */
public class MPInitParam {
    public interface MPCallback {
        void onInit();
    }

    private final Map<String, ComponentInitParam> mComponents = new HashMap<>();
    private MPCallback mCallback;

    public static MPInitParam obtain() {
        return new MPInitParam();
    }

    public MPInitParam addComponentInitParam(ComponentInitParam param) {
        mComponents.put(param.getName(), param);
        return this;
    }

    public ComponentInitParam getComponentInitParam(String name) {
        return mComponents.get(name);
    }

    public MPInitParam setCallback(MPCallback callback) {
        mCallback = callback;
        return this;
    }

    public MPCallback getCallback() {
        return mCallback;
    }
}
