package com.cytavel.startup.v2.task.inter;

/**
 * 任务节点的标识：名称与所依赖任务的名称
 */
public interface TaskStamp {
    String getName();

    String[] dependsOn();
}
