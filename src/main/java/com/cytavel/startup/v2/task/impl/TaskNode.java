package com.cytavel.startup.v2.task.impl;

import com.cytavel.startup.v2.task.ThreadMode;
import com.cytavel.startup.v2.task.inter.ITaskInternal;
import com.cytavel.startup.v2.task.inter.TaskStamp;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务图中的一个节点：运行线程、主线程是否等待、前驱与后继
 */
public class TaskNode {
    ThreadMode threadMode = ThreadMode.ASYNC;
    boolean blockMainThread;
    TaskStamp taskStamp;
    ITaskInternal taskInternal;
    final List<TaskNode> ancestors = new ArrayList<>();
    final List<TaskNode> successors = new ArrayList<>();

    TaskNode() {
    }

    public ThreadMode getThreadMode() {
        return threadMode;
    }

    public boolean isBlockMainThread() {
        return blockMainThread;
    }

    public TaskStamp getTaskStamp() {
        return taskStamp;
    }

    public String getName() {
        return taskStamp == null ? String.valueOf(hashCode()) : taskStamp.getName();
    }

    public List<TaskNode> getAncestors() {
        return ancestors;
    }

    public List<TaskNode> getSuccessors() {
        return successors;
    }

    public void run() {
        if (taskInternal != null) {
            taskInternal.run();
        }
    }
}
