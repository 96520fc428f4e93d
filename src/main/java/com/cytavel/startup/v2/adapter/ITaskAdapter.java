package com.cytavel.startup.v2.adapter;

import com.cytavel.startup.v2.task.impl.TaskNode;
import com.cytavel.startup.v2.task.impl.TaskNodeBuilder;

import java.util.List;

/**
 * 把某种任务转换为 v2 的任务节点
 */
public interface ITaskAdapter<T> {
    ITaskAdapter<T> addTask(T task);

    ITaskAdapter<T> addSubTaskContainer(ISubTaskContainer subTaskContainer);

    List<TaskNode> getCollectedTaskNodes();

    TaskNodeBuilder getTaskNodeBuilder(T task);
}
