package com.cytavel.atlas.application.task;

import com.cytavel.component.hlrouter.extension.HLRouterExtension;
import com.cytavel.startup.task.Task;

/**
 * Idle-time task: joins the old router to HLRouter as its fallback and sets up the download of
 * the route table for the env tag (HLRouterNetClient picks the server by it).
 */
public class HLRouterNetTask extends Task {

    private final String envTag;

    public HLRouterNetTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        HLRouterExtension.getInstance().init(envTag);
    }
}
