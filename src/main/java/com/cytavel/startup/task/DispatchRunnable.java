/*
 * Runs one startup task on the thread that executes it. It blocks until the task's dependency
 * latch reaches zero, times the wait and the run separately, and runs the task's optional tail
 * runnable. It then lets the dispatcher release dependent tasks and record completion before
 * invoking the finish callback. Timings go to the debug log and to the shared TaskUbtList.
 */
package com.cytavel.startup.task;

import android.os.Looper;

import com.cytavel.startup.util.BaseDispatcher;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

/**
 * 任务Runnable：等待依赖、执行任务并统计耗时
 */
public class DispatchRunnable implements Runnable {

    static final String TAG = "DispatchRunnable,";
    private Task mTask;
    private BaseDispatcher mTaskDispatcher;

    public DispatchRunnable(Task task, BaseDispatcher taskDispatcher) {
        mTask = task;
        mTaskDispatcher = taskDispatcher;
    }

    @Override
    public void run() {
        // 统计等待耗时
        long startTime = System.currentTimeMillis();
        // Blocks this thread until every dependency has called satisfy(); a task with no
        // dependencies passes straight through.
        mTask.waitToSatisfy();// 等待任务的依赖都执行完毕
        long waitTime = System.currentTimeMillis() - startTime;
        // Restarts the clock so the run time excludes the wait; printTaskLog measures from this
        // point.
        startTime = System.currentTimeMillis();
        mTask.run();
        // 统计执行耗时
        printTaskLog(startTime, waitTime);
        Runnable tailRunnable = mTask.getTailRunnable();
        if (tailRunnable != null) {
            tailRunnable.run();
        }

        // Children are satisfied before this task is marked done, and both happen after the tail
        // runnable, so dependents are released only once the tail has finished.
        if (mTaskDispatcher != null) {
            mTaskDispatcher.satisfyChildren(mTask);
            mTaskDispatcher.markTaskDone(mTask);
        }
        StartupLog.i(TAG + ">>>finish\uff0c" + mTask.getClass().getSimpleName());
        TaskFinishCallBack callBack = mTask.getTaskFinishCallBack();
        if(callBack != null){
            callBack.call();
        }
    }

    private void printTaskLog(long startTime, long waitTime) {
        long runTime = System.currentTimeMillis() - startTime;
        if (StartupLog.isDebug()) {
            StartupLog.i(TAG + "costTimeDetail"
                    + "，" + mTask.getClass().getSimpleName() + "， wait == " + waitTime + "，runTime ==  " + runTime + "   isMain "
                    + (Looper.getMainLooper() == Looper.myLooper()) + "， needWait "
                    + (mTask.needWait() || (Looper.getMainLooper() == Looper.myLooper())) +
                    "， ThreadId ==" + Thread.currentThread().getId() + "， ThreadName == " +
                    Thread.currentThread().getName());
        }
        // Only the run time is recorded here, as a string; the wait time appears only in the debug
        // log.
        TaskUbtList.getInstance().addTaskUbt(mTask.getClass().getSimpleName(), runTime + "", TaskUbtBean.TASK_PHASE_APP_INIT, "task");
    }
}
