/*
 * Measures wall-clock durations of named sections through one process-wide instance: beginSection
 * records a start time per name, and endSection removes it, logs the elapsed milliseconds and
 * sends them as a monitor event at the given level. Begin and end calls pair up by the same name.
 */
package com.alibaba.ariver.commonability.core;

import androidx.collection.ArrayMap;

import com.alibaba.ariver.commonability.core.util.Monitor;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Map;

public class TraceManager {

    private Map<String, Long> mTraceInfo = new ArrayMap<>();

    private static class SingletonHandler {
        private static final TraceManager INSTANCE = new TraceManager();
    }

    private TraceManager() {

    }

    public void beginSection(String name) {
        // A repeated begin keeps the first start time, so the reported cost runs from the earliest
        // begin.
        if (mTraceInfo.containsKey(name)) {
            return;
        }
        long beginTime = System.currentTimeMillis();
        mTraceInfo.put(name, beginTime);
    }

    public void endSection(String name, int level) {
        // Ending a name that was never begun, or was already ended, does nothing.
        if (!mTraceInfo.containsKey(name)) {
            return;
        }
        Long beginTime = mTraceInfo.remove(name);
        if (beginTime == null) {
            return;
        }
        long endTime = System.currentTimeMillis();
        long costTime = endTime - beginTime;
        RVLogger.d(name, "cost time:" + costTime);
        Monitor.event("1010466")
                .level(level)
                .append("scene", name)
                .append("cost_time", costTime)
                .send();
    }

    public static TraceManager get() {
        return SingletonHandler.INSTANCE;
    }

}
