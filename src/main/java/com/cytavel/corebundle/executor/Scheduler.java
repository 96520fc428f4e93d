/*
 * Contract for queuing a Runnable to run soon or after a delay.
 */
package com.cytavel.corebundle.executor;

/**
 * 任务调度接口
 */

public interface Scheduler {

    void post(Runnable command);

    void postDelayed(Runnable command, long delayMillis);

}
