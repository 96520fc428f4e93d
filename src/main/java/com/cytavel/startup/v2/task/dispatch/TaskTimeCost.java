package com.cytavel.startup.v2.task.dispatch;

/**
 * 一个任务节点的运行耗时
 */
public class TaskTimeCost {
    private final String name;
    private final String threadName;
    private final long startTime;
    private final long costTime;

    public TaskTimeCost(String name, String threadName, long startTime, long costTime) {
        this.name = name;
        this.threadName = threadName;
        this.startTime = startTime;
        this.costTime = costTime;
    }

    public String getName() {
        return name;
    }

    public String getThreadName() {
        return threadName;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getCostTime() {
        return costTime;
    }
}
