// Stand-in for com.alipay.mobile.framework.service.common.TaskScheduleService of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework.service.common;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/** The framework's task scheduling: one worker pool per schedule type. */
public class TaskScheduleService implements com.alipay.mobile.framework.service.CommonService {
    public enum ScheduleType {
        URGENT_DISPLAY, URGENT, NORMAL, IO, RPC, SYNC, MMS_HTTP, MMS_DJANGO, ORDERED
    }

    private final Map<ScheduleType, ThreadPoolExecutor> mExecutors = new EnumMap<>(ScheduleType.class);

    public synchronized ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        ThreadPoolExecutor executor = mExecutors.get(type);
        if (executor == null) {
            executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
            mExecutors.put(type, executor);
        }
        return executor;
    }

    /** An executor that runs each key's tasks one after another (one thread for all keys). */
    public synchronized OrderedExecutor acquireOrderedExecutor() {
        final java.util.concurrent.ExecutorService single = java.util.concurrent.Executors.newSingleThreadExecutor();
        return (key, task) -> single.execute(task);
    }
}
