/*
 * Runs app startup: main tasks start in order on the calling thread, view preloading begins, then
 * task waves run on a background executor in ascending wave order. The caller waits at most the
 * timeout for the waves, then the launcher is marked finished.
 */
package com.cytavel.startup.launcher.taskload;

import android.content.Context;
import android.util.SparseArray;

import app.cytavel.executor.ExecutorManager;

import com.cytavel.startup.launcher.HBAsyncViewItem;
import com.cytavel.startup.launcher.HBViewPreload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class HBAppLauncher {

    private Context mContext;
    /**
     * Flow state is 1 before start and 0 after. start accepts only 1, so a launcher runs once.
     */
    private int mFlowStatus;
    /**
     * Keyed by wave number. SparseArray keeps keys sorted, so waves added as 5 then 2 run as 2
     * then 5.
     */
    private SparseArray<HBTaskNode> mWaveArray;
    private List<HBMainTask> mMainTasks;
    private Map<String, Integer> mTaskToWaveMap;

    private String mName = "HBTasks";
    private long mTimeout = DEFAULT_TASK_TIMEOUT;
    /**
     * Volatile so a cancel from any thread is seen by the wave loop on the executor thread.
     */
    private volatile boolean mCancel = false;

    // 默认超时时间 5s
    private static final long DEFAULT_TASK_TIMEOUT = 5000;

    public HBAppLauncher(Context context) {
        this.mContext = context;
        // 1: not started yet
        this.mFlowStatus = 1;
        this.mWaveArray = new SparseArray<HBTaskNode>();
        this.mMainTasks = new ArrayList<>();
        this.mTaskToWaveMap = new HashMap<String, Integer>();
    }

    public HBAppLauncher addMainTask(HBMainTask mainTask) {
        mMainTasks.add(mainTask);
        return this;
    }

    public HBAppLauncher addTask(int wave, HBTask task) {
        if (task != null) {
            HBTaskNode tail = mWaveArray.get(wave);
            if (tail == null) {
                tail = new HBTaskNode(wave);
                mWaveArray.put(wave, tail);
            }
            tail.addTask(task);
            // A later task with the same name replaces the earlier name-to-wave entry.
            mTaskToWaveMap.put(task.getName(), wave);
        }
        return this;
    }

    public HBAppLauncher addPreloadView(HBAsyncViewItem viewItem) {
        // Goes into the shared singleton list, not a per-launcher one.
        HBViewPreload.getInstance().mViews.add(viewItem);
        return this;
    }

    public void setTimeout(long timeout) {
        mTimeout = timeout;
    }

    public void cancel() {
        mCancel = true;
    }

    private void startMainTask(){
        for (HBMainTask task: mMainTasks){
            task.start();
        }
    }

    public void startPreloadView(){
        HBViewPreload.getInstance().startInflate(mContext);
    }

    public void start() {
        if (mFlowStatus != 1) {
            throw new RuntimeException("Error! Flow has already started.");
        }

        startMainTask();

        startPreloadView();

        Future<Boolean> future = ExecutorManager.getExecutor().submit(() -> {
            int size = mWaveArray.size();
            for (int i = 0; i < size; i++) {
                // Checked only between waves, so a wave that has already started is not
                // interrupted.
                if (mCancel) {
                  return false;
                }
                HBTaskNode head = mWaveArray.valueAt(i);
                head.start();
            }
            return true;
        });
        try {
            // Blocks the caller for up to mTimeout ms. On timeout the waves keep running, since
            // get does not cancel the future.
            future.get(mTimeout, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            // timeout or task failure: startup goes on regardless
        }
        // 0: finished
        mFlowStatus = 0;
    }
}
