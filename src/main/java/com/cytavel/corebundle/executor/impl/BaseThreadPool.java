package com.cytavel.corebundle.executor.impl;

import com.cytavel.corebundle.executor.TaskExecutor;
import com.cytavel.corebundle.net.command.inter.Command;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基础线程池
 */

public class BaseThreadPool implements TaskExecutor {

    private ThreadPoolExecutor executor;
    /**
     * Each pool created from this class drains its own unbounded queue. Because the
     * queue never fills, the executor would never grow past its core size, so maxPoolSize is used
     * as the core size and idle threads end after the keep-alive.
     */
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    protected BaseThreadPool(int corePoolSize, int maxPoolSize, int keepAliveSeconds, TimeUnit timeUnit, ThreadFactory threadFactory) {
        executor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, keepAliveSeconds, timeUnit, workQueue, threadFactory);
        executor.allowCoreThreadTimeOut(true);
    }

    protected BaseThreadPool(int corePoolSize, int maxPoolSize, int keepAliveSeconds, TimeUnit timeUnit) {
        executor = new ThreadPoolExecutor(maxPoolSize, maxPoolSize, keepAliveSeconds, timeUnit, workQueue);
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void submit(Command command) {
        // execute queues the task itself, so exceptions thrown by the task reach the thread.
        executor.execute(command);
    }

    @Override
    public void remove(Command command) {
        // The queue holds the command itself, so removing the original object matches it.
        executor.remove(command);
    }


    @Override
    public void submit(Runnable command) {
        executor.execute(command);
    }

    @Override
    public void remove(Runnable command) {
        executor.remove(command);
    }

}
