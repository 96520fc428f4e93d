package com.cytavel.startup;

import android.app.Application;
import android.os.Looper;

import com.cytavel.startup.task.DispatchRunnable;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.BaseDispatcher;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.startup.v2.adapter.TaskNodeAdapter;
import com.cytavel.startup.v2.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 启动任务调度器，并持有 Application。
 * with(application, isRelease).add(task)...start(); finish() 让主线程等待 needWait 的任务。
 * v2 开启时（TaskManager.isV2Enable）交给 TaskManager 的有向图调度，否则按依赖排序后分发。
 */
public class AppContextHolder extends BaseDispatcher {
    private static final long WAIT_TIME = 10000;

    private static volatile Application sApplication;

    private final List<Task> mAllTasks = new ArrayList<>();
    private final Map<Class<? extends Task>, List<Task>> mDependedMap = new HashMap<>();
    private final Set<Task> mWaitTasks = new HashSet<>();
    private CountDownLatch mCountDownLatch;
    private boolean mUseV2;

    private AppContextHolder() {
    }

    public static AppContextHolder with(Application application, boolean isRelease) {
        sApplication = application;
        StartupLog.setDebug(!isRelease);
        return new AppContextHolder();
    }

    public static Application getApplication() {
        return sApplication;
    }

    public AppContextHolder add(Task task) {
        if (task != null) {
            mAllTasks.add(task);
        }
        return this;
    }

    /**
     * Must be called on the main thread.
     */
    public void start() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("must be called from UiThread");
        }
        mUseV2 = TaskManager.getInstance().isV2Enable();
        if (mUseV2) {
            TaskNodeAdapter adapter = new TaskNodeAdapter();
            for (Task task : mAllTasks) {
                adapter.addTask(task);
            }
            TaskManager.getInstance().start(adapter);
            return;
        }
        List<Task> sorted = sortByDependencies(mAllTasks);
        int waitCount = 0;
        for (Task task : sorted) {
            if (task.needWait() && !task.runOnMainThread()) {
                mWaitTasks.add(task);
                waitCount++;
            }
        }
        mCountDownLatch = new CountDownLatch(waitCount);
        // async ones first, so they run while the main thread works through its own
        for (Task task : sorted) {
            if (!task.runOnMainThread()) {
                task.runOn().execute(new DispatchRunnable(task, this));
            }
        }
        for (Task task : sorted) {
            if (task.runOnMainThread()) {
                new DispatchRunnable(task, this).run();
            }
        }
    }

    /**
     * Waits (at most 10 s) for the tasks that the main thread must wait for.
     */
    public void finish() {
        if (mUseV2) {
            TaskManager.getInstance().await();
            return;
        }
        if (mCountDownLatch == null) {
            return;
        }
        try {
            if (!mCountDownLatch.await(WAIT_TIME, TimeUnit.MILLISECONDS)) {
                StartupLog.i("AppContextHolder, wait timeout, still waiting for " + mCountDownLatch.getCount());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void satisfyChildren(Task task) {
        List<Task> children = mDependedMap.get(task.getClass());
        if (children != null) {
            for (Task child : children) {
                child.satisfy();
            }
        }
    }

    @Override
    public void markTaskDone(Task task) {
        if (mCountDownLatch != null && mWaitTasks.remove(task)) {
            mCountDownLatch.countDown();
        }
    }

    /**
     * Dependencies before their dependents; a dependency that is not among the tasks is ignored
     * (it is not waited for).
     */
    private List<Task> sortByDependencies(List<Task> tasks) {
        Map<Class<? extends Task>, Task> byClass = new HashMap<>();
        for (Task task : tasks) {
            byClass.put(task.getClass(), task);
        }
        List<Task> result = new ArrayList<>();
        Set<Task> visited = new HashSet<>();
        for (Task task : tasks) {
            visit(task, byClass, visited, new HashSet<Task>(), result);
        }
        for (Task task : tasks) {
            List<Class<? extends Task>> depends = task.dependsOn();
            if (depends == null) {
                continue;
            }
            for (Class<? extends Task> dependClass : depends) {
                if (byClass.containsKey(dependClass)) {
                    List<Task> children = mDependedMap.get(dependClass);
                    if (children == null) {
                        children = new ArrayList<>();
                        mDependedMap.put(dependClass, children);
                    }
                    children.add(task);
                } else {
                    // never finished by anyone: release the wait at once
                    task.satisfy();
                }
            }
        }
        return result;
    }

    private void visit(Task task, Map<Class<? extends Task>, Task> byClass, Set<Task> visited, Set<Task> path, List<Task> result) {
        if (visited.contains(task)) {
            return;
        }
        if (!path.add(task)) {
            throw new IllegalStateException("circular task dependency at " + task.getClass().getName());
        }
        List<Class<? extends Task>> depends = task.dependsOn();
        if (depends != null) {
            for (Class<? extends Task> dependClass : depends) {
                Task depend = byClass.get(dependClass);
                if (depend != null) {
                    visit(depend, byClass, visited, path, result);
                }
            }
        }
        path.remove(task);
        visited.add(task);
        result.add(task);
    }
}
