package com.cytavel.startup.util;

import com.cytavel.startup.task.Task;

/**
 * What a finished task tells its dispatcher (see DispatchRunnable).
 */
public abstract class BaseDispatcher {
    /**
     * The task ran: each task that depends on it has one dependency less to wait for.
     */
    public abstract void satisfyChildren(Task task);

    /**
     * The task ran: the main thread stops waiting for it when it was a task to wait for.
     */
    public abstract void markTaskDone(Task task);
}
