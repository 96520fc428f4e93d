package com.cytavel.startup.util;

/**
 * 一个启动任务的耗时记录
 */
public class TaskUbtBean {
    /** 应用初始化阶段 */
    public static final String TASK_PHASE_APP_INIT = "app_init";
    /** 首页启动阶段 */
    public static final String TASK_PHASE_HOMEPAGE_START = "homepage_start";

    private final String taskName;
    private final String costTime;
    private final String phase;
    private final String type;

    public TaskUbtBean(String taskName, String costTime, String phase, String type) {
        this.taskName = taskName;
        this.costTime = costTime;
        this.phase = phase;
        this.type = type;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getCostTime() {
        return costTime;
    }

    public String getPhase() {
        return phase;
    }

    public String getType() {
        return type;
    }
}
