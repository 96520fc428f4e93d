package com.cytavel.startup.v2.adapter;

import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.inter.TaskStamp;

import java.util.List;

/**
 * A Task's stamp: its class name, and the class names of the tasks it depends on.
 */
public class OriginTaskStampImpl implements TaskStamp {
    private final Task mTask;

    public OriginTaskStampImpl(Task task) {
        mTask = task;
    }

    @Override
    public String getName() {
        return mTask.getClass().getName();
    }

    @Override
    public String[] dependsOn() {
        List<Class<? extends Task>> depends = mTask.dependsOn();
        if (depends == null) {
            return new String[0];
        }
        String[] names = new String[depends.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = depends.get(i).getName();
        }
        return names;
    }
}
