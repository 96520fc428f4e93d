package com.cytavel.startup.task;

/**
 * 任务开始/结束回调
 */
public interface TaskFinishCallBack {
    void call();
}
