// Stands in for the UMeng APM SDK's launch tracer (com.efs.sdk.launch.LaunchManager), which no
// registry serves: it keeps the start and end time of each named launch stage, in this process.
package com.efs.sdk.launch;

import android.app.Activity;
import android.app.Application;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LaunchManager {

    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();
    private static final Map<String, Long> COSTS = new ConcurrentHashMap<>();

    /** Marks the start (isStart) or the end of the launch stage {@code name}. */
    public static void onTraceApp(Application application, String name, boolean isStart) {
        long now = System.currentTimeMillis();
        if (isStart) {
            STARTS.put(name, now);
        } else {
            Long start = STARTS.remove(name);
            if (start != null) {
                COSTS.put(name, now - start);
            }
        }
    }

    /** Marks the start (isStart) or the end of the stage {@code name} of one activity's page. */
    public static void onTracePage(Activity activity, String name, boolean isStart) {
        onTraceApp(null, activity.getClass().getName() + "/" + name, isStart);
    }

    /** The measured length of a finished stage in millis, or -1. */
    public static long getCost(String name) {
        Long cost = COSTS.get(name);
        return cost == null ? -1 : cost;
    }
}
