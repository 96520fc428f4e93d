package com.cytavel.startup.launcher.taskload;

/**
 * One named start-up task of a launcher wave.
 */
public abstract class HBTask {

    private final String name;

    public HBTask(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void run();
}
