/*
 * At High priority, calls DateTime.now() once unless runDelay is set, so Joda-Time's classes are
 * loaded during startup rather than on first use.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import org.joda.time.DateTime;

/**
 * 启动阶段预先加载工具类DateTime
 */
public class DateTimeInitTask extends Task implements ITaskPriority {

    static boolean runDelay;

    public static boolean isRunDelay() {
        return runDelay;
    }

    @Override
    public void run() {
        if(!runDelay){
            DateTime.now();
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.High;
    }
}
