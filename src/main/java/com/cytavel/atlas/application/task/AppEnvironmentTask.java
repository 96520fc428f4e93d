/*
 * Runs after DatabaseTask. It first switches off FeatureFlags, then initializes AtlasManager with
 * the env tag and package name, and then GatewayConfig with the env tag.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.android.component.envrionment.config.FeatureFlags;
import com.cytavel.atlas.config2.AtlasManager;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class AppEnvironmentTask extends MainTask{

    private String envTag;
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(DatabaseTask.class);
        return tasks;
    }

    public AppEnvironmentTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        initAppEnvironment();
    }


    private void initAppEnvironment(){
        initStartupOpt();
        AtlasManager.getInstance().init(envTag,mContext.getPackageName());
        GatewayConfig.getInstance().init(envTag);
    }

    /**
     * 启动耗时优化
     */
    private void initStartupOpt() {
        // The assignment is wrapped in a catch of Throwable, so a failure while loading
        // FeatureFlags is printed and both init calls in initAppEnvironment still run.
        try {
            FeatureFlags.enabled = false;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
