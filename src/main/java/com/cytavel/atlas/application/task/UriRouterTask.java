/*
 * Builds the app's URI router during startup, then initializes AppModule with the environment tag.
 * The task it waits for depends on whether the v2 task manager is on: DatabaseTask with v2,
 * NetTask otherwise.
 */
package com.cytavel.atlas.application.task;

import android.os.Bundle;

import com.cytavel.atlas.AppModule;
import com.cytavel.atlas.business.scheme.MinVersionRouteInterceptor;
import com.cytavel.router.config.AppInfo2;
import com.cytavel.router.config.RouterBootstrap;
import com.cytavel.router.config.RouterConfig;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.TaskManager;
import com.sankuai.waimai.router.components.DefaultLogger;
import com.sankuai.waimai.router.core.Debugger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UriRouterTask extends Task {

    /**
     * The default true is always overwritten by the constructor.
     */
    private boolean isRelease = true;
    private String envTag;

    public UriRouterTask(boolean isRelease, String envTag) {
        this.envTag = envTag;
        this.isRelease = isRelease;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        // Decided on each call from TaskManager, so the dependency follows the v2 flag at the time
        // it is asked.
        if (TaskManager.getInstance().isV2Enable()) {
            result.add(DatabaseTask.class);
        } else {
            result.add(NetTask.class);
        }

        return result;
    }

    @Override
    public void run() {
        initUriRouter();
    }

    @Override
    public boolean needWait() {
        return true;
    }

    private void initUriRouter() {
        RouterConfig config = new RouterConfig();
        config.setAppInfo(new AppInfo2() {
            @Override
            public String getScheme() {
                return "hellorover";
            }

            @Override
            public String getHost() {
                return "travelapp.example";
            }
        });
        // Links whose minVersion is above this app's version open the update prompt instead.
        config.setHandlers(Collections.singletonList(new MinVersionRouteInterceptor()));
        // The router is created before AppModule.initialize runs below.
        RouterBootstrap.INSTANCE.createRouter(mContext, config);
        // Router debug logging is turned on only for non-release builds.
        if (!isRelease) {
            Debugger.setLogger(DefaultLogger.INSTANCE);
            Debugger.setEnableLog(true);
        }

        // AppModule receives the environment through a Bundle under the envTag key.
        Bundle params = new Bundle();
        params.putString("envTag", envTag);
        new AppModule().initialize(mContext, params);
    }
}
