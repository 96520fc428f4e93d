package com.cytavel.sparrow_gateway.entity;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** One call through the Sparrow gateway: the page it came from, its params and the reply channel. */
public class ServiceEntity {

    /** Carries the reply back to the caller. */
    public interface Callback {
        void onCallback(Object result);
    }

    private final Activity activity;
    private final Map<String, Object> params;
    private final Callback callback;

    public ServiceEntity(Activity activity, Map<String, Object> params, Callback callback) {
        this.activity = activity;
        this.params = params != null ? params : new HashMap<>();
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Callback getCallback() {
        return callback;
    }
}
