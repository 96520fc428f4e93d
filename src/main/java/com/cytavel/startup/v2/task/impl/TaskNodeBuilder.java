package com.cytavel.startup.v2.task.impl;

import com.cytavel.startup.v2.task.ThreadMode;
import com.cytavel.startup.v2.task.inter.ITaskInternal;
import com.cytavel.startup.v2.task.inter.TaskStamp;

/**
 * Sets up one TaskNode; builder() always returns that same node, so nodes can be linked before
 * they are complete.
 */
public class TaskNodeBuilder {
    private final TaskNode mNode = new TaskNode();

    public TaskNodeBuilder threadMode(ThreadMode threadMode) {
        mNode.threadMode = threadMode;
        return this;
    }

    public TaskNodeBuilder isBlockMainThread(boolean block) {
        mNode.blockMainThread = block;
        return this;
    }

    public TaskNodeBuilder taskStamp(TaskStamp taskStamp) {
        mNode.taskStamp = taskStamp;
        return this;
    }

    public TaskStamp getTaskStamp() {
        return mNode.taskStamp;
    }

    public TaskNodeBuilder taskInternal(ITaskInternal taskInternal) {
        mNode.taskInternal = taskInternal;
        return this;
    }

    public TaskNodeBuilder addSuccessor(TaskNode successor) {
        if (successor != null && !mNode.successors.contains(successor)) {
            mNode.successors.add(successor);
        }
        return this;
    }

    public TaskNodeBuilder addAncestor(TaskNode ancestor) {
        if (ancestor != null && !mNode.ancestors.contains(ancestor)) {
            mNode.ancestors.add(ancestor);
        }
        return this;
    }

    public TaskNode builder() {
        return mNode;
    }
}
