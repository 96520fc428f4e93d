package com.cytavel.corebundle.executor.impl;

import com.cytavel.corebundle.executor.factory.IoThreadFactory;

import java.util.concurrent.TimeUnit;

/**
 * io型线程池
 */

public class IoThreadPool extends BaseThreadPool {

    /**
     * With 4 processors this gives 10 core threads and a maximum of 42.
     */
    private static final int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 2;
    /**
     * Sets the maximum allowed number of threads
     */
    private static final int maxPoolSize = corePoolSize * 4 + 2;
    private static final int keepAliveSeconds = 120;
    private static final TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Shared by every IO command; it is volatile, so the unlocked first check sees a fully built pool.
     */
    private static volatile IoThreadPool instance;

    /**
     * Public, so callers can still build extra pools beside the shared instance.
     */
    public IoThreadPool() {
        super(corePoolSize, maxPoolSize, keepAliveSeconds, timeUnit, new IoThreadFactory());
    }

    public static IoThreadPool getInstance() {
        if (instance == null) {
            synchronized (IoThreadPool.class) {
                if (instance == null) {
                    instance = new IoThreadPool();
                }
            }
        }
        return instance;
    }
}
