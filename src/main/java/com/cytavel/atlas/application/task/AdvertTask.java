package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Startup task that runs only after NetTask; its run body is empty, so it only occupies a slot in
 * the dependency graph.
 */
public class AdvertTask extends Task {

    private final String envTag;

    public AdvertTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public boolean needWait() {
        // Returning true makes startup wait for this task to finish.
        return true;
    }

    @Override
    public void run() {

    }
}
