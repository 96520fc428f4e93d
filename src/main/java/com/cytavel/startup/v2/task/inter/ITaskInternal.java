package com.cytavel.startup.v2.task.inter;

/**
 * 任务节点实际执行的内容
 */
public interface ITaskInternal {
    void run();
}
