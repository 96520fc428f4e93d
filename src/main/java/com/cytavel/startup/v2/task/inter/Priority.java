package com.cytavel.startup.v2.task.inter;

/**
 * 任务优先级
 */
public enum Priority {
    High,
    Normal
}
