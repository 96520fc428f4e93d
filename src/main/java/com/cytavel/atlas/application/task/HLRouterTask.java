package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.component.hlrouter.HLRouter;
import com.cytavel.startup.task.Task;

/**
 * Start-up task: sets up HLRouter with the Application, so that routes can be opened from the
 * first screen on.
 */
public class HLRouterTask extends Task {

    private final Application application;

    public HLRouterTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        HLRouter.init(application);
    }
}
