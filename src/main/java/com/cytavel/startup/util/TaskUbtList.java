package com.cytavel.startup.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集启动任务耗时，供启动完成后上报
 */
public class TaskUbtList {
    private static final TaskUbtList INSTANCE = new TaskUbtList();

    private final List<TaskUbtBean> mTaskUbt = new ArrayList<>();

    public static TaskUbtList getInstance() {
        return INSTANCE;
    }

    public synchronized void addTaskUbt(String taskName, String costTime, String phase, String type) {
        mTaskUbt.add(new TaskUbtBean(taskName, costTime, phase, type));
    }

    /**
     * A copy of what was recorded so far.
     */
    public synchronized List<TaskUbtBean> getTaskUbt() {
        return new ArrayList<>(mTaskUbt);
    }
}
