package com.cytavel.startup.v2.task.inter;

/**
 * 声明了优先级的任务
 */
public interface ITaskPriority {
    Priority getPriority();
}
