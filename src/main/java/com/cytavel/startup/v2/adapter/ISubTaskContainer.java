package com.cytavel.startup.v2.adapter;

import java.util.List;

/**
 * 一个任务把自己拆成若干子任务，子任务各自成为节点
 */
public interface ISubTaskContainer {
    List<SubTask> getSubTaskList();
}
