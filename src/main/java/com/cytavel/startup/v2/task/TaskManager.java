/*
 * A lazily created singleton runs one startup task graph. A static switch chooses whether the v2
 * path is enabled; it comes either from SharedPreferences or from an explicit value. start takes
 * the nodes from an adapter, builds a TaskDispatcherV2 on the shared executor and runs it. await
 * blocks on that dispatcher and then lets it proceed. start must come before await or
 * getTaskTimeCost, because both read mDispatcher, which start assigns.
 */
package com.cytavel.startup.v2.task;

import android.content.Context;
import android.content.SharedPreferences;

import app.cytavel.executor.ExecutorManager;

import com.cytavel.startup.v2.adapter.ITaskAdapter;
import com.cytavel.startup.v2.logger.Logger;
import com.cytavel.startup.v2.task.dispatch.IDispatcher;
import com.cytavel.startup.v2.task.dispatch.TaskDispatcherV2;
import com.cytavel.startup.v2.task.dispatch.TaskTimeCost;
import com.cytavel.startup.v2.task.impl.TaskNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskManager {

    private static final String PREFERENCE_NAME = "CytaVel";
    private static final String KEY_STARTUP_OPTIMIZE_ON = "app_startup_optimize_v2_on";

    /**
     * Defaults to true until one of the initialize overloads runs.
     */
    private static boolean v2Enable = true;

    private IDispatcher mDispatcher;
    private List<TaskNode> mCollectedTaskNodes;
    private long startTime;

    private static TaskManager instance;

    // 获取实例
    public static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    private TaskManager() {
    }

    public static void initialize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // If the key is missing the switch becomes false, unlike the field's initial true.
        v2Enable = sharedPreferences.getBoolean(KEY_STARTUP_OPTIMIZE_ON, false);
    }

    public static void initialize(Context context, boolean enable) {
        // The context is not used; only the passed flag is stored.
        v2Enable = enable;
    }

    public boolean isV2Enable() {
        return v2Enable;
    }

    public List<TaskTimeCost> getTaskTimeCost() {
        List<TaskTimeCost> taskTimeCosts = new ArrayList<>();
        Map<String, TaskTimeCost> taskTimeCostMap = mDispatcher.getTaskTimeCost();
        for (TaskTimeCost taskTimeCost : taskTimeCostMap.values()) {
            taskTimeCosts.add(taskTimeCost);
        }
        return taskTimeCosts;
    }

    //启动
    public void start(ITaskAdapter<?> taskAdapter) {
        mCollectedTaskNodes = taskAdapter.getCollectedTaskNodes();
        mDispatcher = new TaskDispatcherV2(ExecutorManager.getExecutor(), mCollectedTaskNodes);
        startTime = System.currentTimeMillis();
        mDispatcher.run();
    }

    public boolean await() {
        // Both log lines show milliseconds elapsed since start, so the wait duration is the
        // difference between them.
        Logger.log("****start wait:" + (System.currentTimeMillis() - startTime));
        boolean success = mDispatcher.await();
        Logger.log("****end time:" + (System.currentTimeMillis() - startTime));
        if (!success) {
            Logger.log("***************TaskManager await failure");
        }
        // proceed is called whether or not the wait succeeded, so the dispatcher always moves on
        // after await.
        mDispatcher.proceed();
        return success;
    }
}
