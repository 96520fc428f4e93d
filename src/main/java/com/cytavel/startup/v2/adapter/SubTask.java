package com.cytavel.startup.v2.adapter;

import com.cytavel.startup.task.Task;

/**
 * 由 ISubTaskContainer 提供的子任务
 */
public abstract class SubTask extends Task {
}
