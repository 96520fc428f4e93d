package com.cytavel.startup.v2.task;

/**
 * 任务运行线程
 */
public enum ThreadMode {
    MAIN,
    ASYNC
}
