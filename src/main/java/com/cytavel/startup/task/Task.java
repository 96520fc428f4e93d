/*
 * Base class for startup tasks: subclasses supply run and override whichever default hooks they
 * need (dependencies, executor, main-thread flag, priority, tail runnable). Dependency ordering
 * rests on a CountDownLatch sized from dependsOn(). Each finished dependency calls satisfy(), and
 * waitToSatisfy() blocks until the count reaches zero.
 */
package com.cytavel.startup.task;

import android.app.Application;

import app.cytavel.executor.ExecutorManager;
import com.cytavel.startup.AppContextHolder;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * 任务基类
 *
 * <p>
 * 执行顺序：
 * 0. waitToSatisfy
 * 1. run
 * 2. getTailRunnable
 */
public abstract class Task implements ITask {

    /**
     * 任务结束回调
     */
    private TaskFinishCallBack mTaskCallBack;
    /**
     * 任务开始回调
     */
    private TaskFinishCallBack mTaskBeginCallBack;
    /**
     * context全局变量，用于使用
     */
    protected Application mContext = AppContextHolder.getApplication();
    /**
     * 尚未完成的依赖任务计数
     */
    protected CountDownLatch mDepends = new CountDownLatch(dependsOn() == null ? 0 : dependsOn().size());

    /**
     * Stored only through setSend and read only through isSend; nothing in this class acts on it.
     */
    private boolean mIsSend;
    public boolean isSend() {
        return mIsSend;
    }
    public void setSend(boolean send) {
        mIsSend = send;
    }

    /**
     * 任务运行在哪个线程中
     *
     * @return {@link ExecutorService}
     */
    @Override
    public ExecutorService runOn() {
        // Every task uses the ExecutorManager executor unless this is overridden.
        return ExecutorManager.getExecutor();
    }

    /**
     * 任务结束回调
     *
     * @param callBack 结束回调
     */
    @Override
    public void setTaskCallback(TaskFinishCallBack callBack) {
        this.mTaskCallBack = callBack;
    }

    /**
     * 任务结束回调
     */
    public TaskFinishCallBack getTaskFinishCallBack() {
        return mTaskCallBack;
    }

    /**
     * 任务开始回调
     *
     * @param callBack 回调
     */
    public void setTaskBeginCallback(TaskFinishCallBack callBack) {
        this.mTaskBeginCallBack = callBack;
    }

    /**
     * 任务开始回调
     */
    public TaskFinishCallBack getTaskBeginCallBack() {
        return mTaskBeginCallBack;
    }

    /**
     * 一个依赖任务执行完毕，依赖计数减一
     */
    public void satisfy() {
        // Once the count is zero, further calls have no effect, so a duplicate notification cannot
        // push it below zero.
        mDepends.countDown();
    }

    /**
     * 判断当前任务依赖的其他任务是否都以及完毕 ，如果未完毕则等待
     */
    public void waitToSatisfy() {
        try {
            // For two dependencies the latch opens after the second satisfy(). An interrupt prints
            // the stack trace and returns without waiting further.
            mDepends.await();// 等待 mDepends的数量变为0
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前任务依赖哪些呢？没有的话 可以不实现
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        // Called from the field initializer while the base constructor runs, before any subclass
        // field is assigned, so an override must not depend on instance fields; null and an empty
        // list both mean no dependencies.
        return null;
    }

    /**
     * 是否运行在主线程
     */
    @Override
    public boolean runOnMainThread() {
        return false;
    }

    /**
     * 执行run方法之后， 需要尾部执行的Runnable，没有的话 设置为null
     *
     * @return 尾部任务
     */
    @Override
    public Runnable getTailRunnable() {
        return null;
    }

    /**
     * 是否需要等待该任务执行完毕
     */
    @Override
    public boolean needWait() {
        return false;
    }

    /**
     * 该Task是否只在主进程运行
     */
    @Override
    public boolean onlyInMainProcess() {
        return true;
    }

    @Override
    public boolean needCall() {
        return true;
    }

    /**
     * 是否需要尽快执行
     */
    public boolean needRunAsSoon() {
        return false;
    }

    /**
     * 该任务的优先级，默认为 10
     */
    @Override
    public int priority() {
        return 10;
    }
}
