/*
 * Runs tasks on the main thread or on the framework's task scheduler. The scheduler service is
 * looked up on first use and kept in a static field, so runUrgent and postTask both call
 * initScheduler before using it.
 */
package com.alipay.mobile.beehive.utils;

import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

/**
 * Runnable工具类
 */
public class RunnableUtils {


    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        // A call from the main thread has finished by the time this returns, while from other
        // threads it only queues the task.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // 主线程直接执行 不走handler
            runnable.run();
        } else {
            // 异步丢主线程
            mainHandler.post(runnable);
        }
    }

    private static TaskScheduleService taskScheduleService;
    private static void initScheduler() {
        if (taskScheduleService == null) {
            taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        }
    }

    public static void runUrgent(Runnable runnable) {
        initScheduler();
        // Hands the task to the executor for the URGENT schedule type; unlike postTask, no order
        // key is given.
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT).execute(runnable);
    }
    /** Runs the task off the main thread, after earlier tasks posted under the same key. */
    public static void postTask(Runnable runnable, String orderKey) {
        initScheduler();
        taskScheduleService.acquireOrderedExecutor().submit(orderKey, runnable);
    }
    public static void noop(){};
}
