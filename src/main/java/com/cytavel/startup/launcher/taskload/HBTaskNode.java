package com.cytavel.startup.launcher.taskload;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of one wave: they run in the order they were added, and a failing task does not stop
 * the others.
 */
public class HBTaskNode {

    private final int wave;
    private final List<HBTask> tasks = new ArrayList<>();

    public HBTaskNode(int wave) {
        this.wave = wave;
    }

    public void addTask(HBTask task) {
        tasks.add(task);
    }

    public void start() {
        for (HBTask task : tasks) {
            try {
                task.run();
            } catch (Exception e) {
                Log.e("HBTaskNode", "wave " + wave + " task " + task.getName() + " failed", e);
            }
        }
    }
}
