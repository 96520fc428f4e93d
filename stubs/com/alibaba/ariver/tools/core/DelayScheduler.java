// Stand-in for com.alibaba.ariver.tools.core.DelayScheduler of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Runs a task after a delay on the main thread or on a worker thread. */
public final class DelayScheduler {
    private static final DelayScheduler INSTANCE = new DelayScheduler();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    public static DelayScheduler getInstance() {
        return INSTANCE;
    }

    public void scheduleOnMainThread(Runnable task, long delayMills) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMills);
    }

    public void scheduleOnWorkerThread(Runnable task, long delayMills) {
        worker.schedule(task, delayMills, TimeUnit.MILLISECONDS);
    }
}
