/*
 * Pool sized from the processor count: with 4 processors corePoolSize is 8 and maxPoolSize 16, and
 * the base class runs up to 16 threads.
 */
package com.cytavel.corebundle.executor.impl;

import java.util.concurrent.TimeUnit;

/**
 * 计算型Cpu线程池
 */

public class CpuThreadPool extends BaseThreadPool {

    private static final int corePoolSize = Runtime.getRuntime().availableProcessors() * 2;
    // 根据CPU数量动态计算线程池大小
    private static final int maxPoolSize = corePoolSize * 2;
    private static final int keepAliveSeconds = 120;

    private static final TimeUnit timeUnit = TimeUnit.SECONDS;

    public CpuThreadPool() {
        super(corePoolSize, maxPoolSize, keepAliveSeconds, timeUnit);
    }

}
