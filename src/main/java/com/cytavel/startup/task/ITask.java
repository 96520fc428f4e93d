package com.cytavel.startup.task;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 启动任务
 */
public interface ITask {
    /**
     * 任务内容
     */
    void run();

    /**
     * 任务运行的线程池
     */
    ExecutorService runOn();

    void setTaskCallback(TaskFinishCallBack callBack);

    /**
     * 依赖的任务
     */
    List<Class<? extends Task>> dependsOn();

    boolean runOnMainThread();

    Runnable getTailRunnable();

    /**
     * 主线程是否要等待该任务完成
     */
    boolean needWait();

    boolean onlyInMainProcess();

    boolean needCall();

    int priority();
}
