/*
 * Shared base for commands: it keeps the application context, a Scheduler for main-thread posts
 * and a TaskExecutor, and execute and cancel submit or withdraw the command itself on that
 * executor.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.executor.Scheduler;
import com.cytavel.corebundle.executor.TaskExecutor;
import com.cytavel.corebundle.net.command.inter.Command;

public abstract class AbstractCommand implements Command {

    protected Context context;
    protected Scheduler mainScheduler;
    protected TaskExecutor executor;
    protected volatile boolean cancelled;

    public AbstractCommand(Context context, Scheduler scheduler, TaskExecutor executor) {
        // Holding the application context rather than the passed one keeps a queued command from
        // retaining an Activity.
        this.context = context.getApplicationContext();
        this.mainScheduler = scheduler;
        this.executor = executor;
    }

    protected String getString(int stringId) {
        return context.getString(stringId);
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void execute() {
        executor.submit(this);
    }

    protected void submit(Runnable runnable) {
        executor.submit(runnable);
    }

    protected void remove(Runnable runnable) {
        executor.remove(runnable);
    }

    /**
     * 在主线程执行
     */
    protected void postToMain(Runnable runnable) {
        mainScheduler.post(runnable);
    }

    @Override
    public void cancel() {
        // remove only takes the command out of the executor's queue; a run already started
        // continues, so long tasks should poll isCancelled.
        cancelled = true;
        executor.remove(this);
    }
}
