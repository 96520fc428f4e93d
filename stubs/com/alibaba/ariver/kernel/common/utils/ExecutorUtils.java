// Stand-in for com.alibaba.ariver.kernel.common.utils.ExecutorUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs work on the main thread or on the executor of a type. */
public final class ExecutorUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService sBackground;

    private ExecutorUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMain(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void removeOnMain(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    private static final ThreadLocal<String> sScheduleType = new ThreadLocal<>();

    public static void execute(final ExecutorType type, final Runnable runnable) {
        Executor executor = RVProxy.get(RVExecutorService.class).getExecutor(type);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String outer = sScheduleType.get();
                sScheduleType.set(type.name());
                try {
                    runnable.run();
                } finally {
                    sScheduleType.set(outer);
                }
            }
        });
    }

    /** The executor type the current work was handed to execute() with (null outside such work). */
    public static String getCurrentScheduleType() {
        return sScheduleType.get();
    }

    /** Runs the work here unless this is the main thread; there it goes to the executor of the type. */
    public static void runNotOnMain(ExecutorType type, Runnable runnable) {
        if (isMainThread()) {
            execute(type, runnable);
        } else {
            runnable.run();
        }
    }

    /** The kernel's executor for a type: UI on the main thread, the rest on one shared pool. */
    private static java.util.concurrent.ScheduledThreadPoolExecutor sScheduled;

    /** The kernel's executor for delayed work. */
    public static synchronized java.util.concurrent.ScheduledThreadPoolExecutor scheduledExecutor() {
        if (sScheduled == null) {
            sScheduled = new java.util.concurrent.ScheduledThreadPoolExecutor(2);
        }
        return sScheduled;
    }

    public static synchronized Executor executorFor(ExecutorType type) {
        if (type == ExecutorType.UI) {
            return ExecutorUtils::runOnMain;
        }
        if (type == ExecutorType.SYNC) {
            return Runnable::run;
        }
        if (sBackground == null) {
            sBackground = Executors.newCachedThreadPool();
        }
        return sBackground;
    }

    public static java.util.concurrent.ScheduledThreadPoolExecutor getScheduledExecutor() {
        return scheduledExecutor();
    }
}
