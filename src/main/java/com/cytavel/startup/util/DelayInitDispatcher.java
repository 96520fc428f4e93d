package com.cytavel.startup.util;

import android.app.Application;
import android.os.Looper;
import android.os.MessageQueue;

import com.cytavel.startup.task.Task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 延迟初始化：主线程空闲时逐个执行任务，每次空闲执行一个
 */
public class DelayInitDispatcher {
    private final Application mApplication;
    private final Queue<Task> mDelayTasks = new LinkedList<>();

    private final MessageQueue.IdleHandler mIdleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            Task task = mDelayTasks.poll();
            if (task != null) {
                long start = System.currentTimeMillis();
                task.run();
                Runnable tail = task.getTailRunnable();
                if (tail != null) {
                    tail.run();
                }
                StartupLog.i("DelayInitDispatcher," + task.getClass().getSimpleName() + " cost " + (System.currentTimeMillis() - start));
            }
            // stays registered while tasks are left
            return !mDelayTasks.isEmpty();
        }
    };

    public DelayInitDispatcher(Application application) {
        mApplication = application;
    }

    public DelayInitDispatcher addTask(Task task) {
        mDelayTasks.add(task);
        return this;
    }

    /**
     * Must be called on the main thread.
     */
    public void start() {
        Looper.myQueue().addIdleHandler(mIdleHandler);
    }
}
