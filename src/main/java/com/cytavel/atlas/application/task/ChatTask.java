/*
 * Keeps the env tag and the Application, and derives isRelease from the tag. run calls initChat,
 * and dependsOn places AppEnvironmentTask first.
 */
package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class ChatTask extends MainTask {
    static final String TAG = "ChatTask,";

    private String envTag;
    private Application application;
    private final Boolean isRelease;

    public ChatTask(String envTag,Application application) {
        this.envTag = envTag;
        this.application = application;
        // Putting the literals first keeps the check null-safe: a null envTag gives false. Only
        // "pro" and "pre" give true.
        isRelease = "pro".equals(envTag) || "pre".equals(envTag);
    }

    @Override
    public void run() {
        initChat();
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependOns = new ArrayList<>();
        dependOns.add(AppEnvironmentTask.class);
        return dependOns;
    }

    private void initChat() {
    }
}
