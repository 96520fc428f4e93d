/*
 * Keeps JSAPI performance models in memory per page, each page holding a map from call id to
 * model, behind a lazily created singleton. Every method synchronizes on the instance. Reads
 * return new lists or maps, so callers can iterate without holding the lock.
 */
package com.alibaba.ariver.tools.core.jsapimonitor;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * jsapi 性能监控器
 */
public class RVToolsJsApiMonitor {

    /**
     * The outer key is the page; the inner map goes from call id to model.
     */
    private final Map<String, ArrayMap<String, JsApiPerformanceModel>> mJsApiArrayMap = new ArrayMap<>();
    private static volatile RVToolsJsApiMonitor sInstance = null;

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static RVToolsJsApiMonitor getInstance() {
        if (sInstance == null) {
            synchronized (RVToolsJsApiMonitor.class) {
                if (sInstance == null) {
                    sInstance = new RVToolsJsApiMonitor();
                }
            }
        }
        return sInstance;
    }

    private RVToolsJsApiMonitor() {
    }

    public synchronized void monitorJsApiPerformance(String page, JsApiPerformanceModel model) {
        // Records with an empty page, a null model or an empty call id are dropped without notice.
        if (TextUtils.isEmpty(page) || model == null || TextUtils.isEmpty(model.getCallId())) {
            return;
        }
        ArrayMap<String, JsApiPerformanceModel> arrayMap = mJsApiArrayMap.get(page);
        if (arrayMap == null) {
            arrayMap = new ArrayMap<>();
        }
        mJsApiArrayMap.put(page, arrayMap);
        // A model with a call id already stored for this page replaces the older one.
        arrayMap.put(model.getCallId(), model);
    }

    public synchronized JsApiPerformanceModel getJsApiPerformanceModel(String page, String callId) {
        ArrayMap<String, JsApiPerformanceModel> arrayMap = mJsApiArrayMap.get(page);
        if (arrayMap != null) {
            return arrayMap.get(callId);
        }
        return null;
    }

    public synchronized List<JsApiPerformanceModel> getPerformanceModeByPage(String page) {
        ArrayMap<String, JsApiPerformanceModel> arrayMap = mJsApiArrayMap.get(page);
        if (arrayMap != null) {
            return new ArrayList<>(arrayMap.values());
        }
        return new ArrayList<>();
    }

    public synchronized Map<String, List<JsApiPerformanceModel>> getAll() {
        Map<String, List<JsApiPerformanceModel>> jsApiPerformanceModels = new HashMap<>();
        for (String key : mJsApiArrayMap.keySet()) {
            // Calling the synchronized per-page method here is allowed because the instance lock
            // is reentrant; pages with no models are left out of the result.
            List<JsApiPerformanceModel> modelList = getPerformanceModeByPage(key);
            if (modelList != null && modelList.size() > 0) {
                jsApiPerformanceModels.put(key, modelList);
            }
        }
        return jsApiPerformanceModels;
    }


    public synchronized void clear(String page) {
        mJsApiArrayMap.remove(page);
    }

    public synchronized void clearAll() {
        mJsApiArrayMap.clear();
    }
}
