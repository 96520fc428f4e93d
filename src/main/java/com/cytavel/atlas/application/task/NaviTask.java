/*
 * Declares NetTask as its only dependency and reports needWait as true. run delegates to the
 * private initPay method.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class NaviTask extends Task {
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public void run() {
        initPay();
    }

    private void initPay() {
    }

    @Override
    public boolean needWait() {
        return true;
    }
}
