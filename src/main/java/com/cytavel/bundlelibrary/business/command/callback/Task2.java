package com.cytavel.bundlelibrary.business.command.callback;

/**
 * 任务处理单元
 */
public interface Task2 {

    /**
     * 执行任务
     */
    void invoke();

}
