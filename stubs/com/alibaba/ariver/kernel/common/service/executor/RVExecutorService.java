// Stand-in for com.alibaba.ariver.kernel.common.service.executor.RVExecutorService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.service.executor;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.concurrent.Executor;

public interface RVExecutorService extends Proxiable {
    Executor getExecutor(ExecutorType type);

    java.util.concurrent.ScheduledThreadPoolExecutor getScheduledExecutor();

    /** The schedule type of the current thread's work. */
    String getCurrentScheduleType();
}
