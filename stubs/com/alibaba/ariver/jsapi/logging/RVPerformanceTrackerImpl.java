// Stand-in for com.alibaba.ariver.jsapi.logging.RVPerformanceTrackerImpl of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.jsapi.logging;

import com.alibaba.ariver.app.api.monitor.RVPerformanceTracker;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The engine's start tracker: keeps each start's stages and times in this process. */
public class RVPerformanceTrackerImpl implements RVPerformanceTracker {
    private final Map<Long, Map<String, Long>> mStages = new HashMap<>();

    @Override
    public synchronized void init(String trackerName, String appId, long startToken, String startUrl) {
        mStages.put(startToken, new LinkedHashMap<String, Long>());
        RVLogger.d("RVPerformanceTracker", trackerName + " " + appId + " " + startUrl);
    }

    @Override
    public synchronized void track(long startToken, String stage, long timestamp) {
        Map<String, Long> stages = mStages.get(startToken);
        if (stages != null) {
            stages.put(stage, timestamp);
        }
    }

    public synchronized Map<String, Long> getStages(long startToken) {
        Map<String, Long> stages = mStages.get(startToken);
        return stages == null ? null : new LinkedHashMap<>(stages);
    }
}
