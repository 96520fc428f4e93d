package com.talrelia.cknetworking.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Hands messages to listeners on one named background thread, in the order they were dispatched.
 */
public abstract class AsyncDispatcher<M, L> {

    private final ExecutorService executor;

    public AsyncDispatcher(final String name) {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public void dispatch(final L listener, final M msg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doDispatch(listener, msg);
            }
        });
    }

    protected abstract void doDispatch(L listener, M msg);
}
