package com.cytavel.startup.task;

/**
 * 运行在主线程的任务
 */
public abstract class MainTask extends Task {
    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
