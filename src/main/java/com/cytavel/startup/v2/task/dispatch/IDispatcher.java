package com.cytavel.startup.v2.task.dispatch;

import java.util.Map;

/**
 * Runs a task graph: run() starts it, await() lets the main thread wait for the blocking tasks,
 * proceed() hands the rest of the main-thread tasks to the main looper.
 */
public interface IDispatcher {
    void run();

    boolean await();

    void proceed();

    Map<String, TaskTimeCost> getTaskTimeCost();
}
