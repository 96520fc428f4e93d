/*
 * Runs posted work on the Android main thread through a Handler bound to the main Looper.
 */
package com.cytavel.corebundle.executor.impl;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.executor.Scheduler;

/**
 * 在主线程执行的调度器
 */
public class MainThreadScheduler implements Scheduler {

    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void post(Runnable command) {
        handler.post(command);
    }

    @Override
    public void postDelayed(Runnable command, long delay) {
        // Handler delays are in milliseconds from the time of posting.
        handler.postDelayed(command, delay);
    }


}
