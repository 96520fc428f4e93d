/*
 * Maps the env tag to an offline-package environment and initializes OfflineManager after NetTask.
 * Offline events are forwarded to UbtTracker.
 */
package com.cytavel.atlas.application.task;

import android.text.TextUtils;

import com.cytavel.gateway.GatewayConfig;
import com.cytavel.h5offline.OfflineConfig;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.startup.task.Task;

import java.util.Collections;
import java.util.List;

public class H5OfflineTask extends Task {
    private static final String sAppCode = "HelloChuxingApp";
    private boolean mIsRelease;

    private final String mEnvTag;

    public H5OfflineTask(boolean isRelease, String envTag) {
        mIsRelease = isRelease;
        mEnvTag = envTag;
    }

    @Override
    public void run() {
        try {
            // Any tag other than "dev", "uat" or "fat", including null, selects PRO.
            OfflineConfig.Env env = OfflineConfig.Env.PRO;
            if (TextUtils.equals(mEnvTag, "dev")) {
                env = OfflineConfig.Env.DEV;
            } else if (TextUtils.equals(mEnvTag, "uat")) {
                env = OfflineConfig.Env.UAT;
            } else if (TextUtils.equals(mEnvTag, "fat")) {
                env = OfflineConfig.Env.FAT;
            }
            // Preloading is enabled only for non-release builds. The server URL is set only for
            // the local env tag and is null otherwise.
            OfflineConfig offlineConfig = new OfflineConfig.Builder()
                    .setEnabled(true)
                    .setPreloadEnabled(!mIsRelease)
                    .setEnv(env)
                    // the "local" environment's package server is the one on this machine
                    .setServerUrl(GatewayConfig.ENV_LOCAL.equals(mEnvTag) ? GatewayConfig.getInstance().getLocalHost() + "/api" : null)
                    .setAppIdAlias(sAppCode)  //应用id
                    .setEventTracker((category, action, params) -> {
                        UbtTracker.getInstance().track(category, action, params);
                    })
                    .build();
            OfflineManager.init(mContext, offlineConfig);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // singletonList is immutable, so callers cannot add dependencies to this list.
        return Collections.singletonList(NetTask.class);
    }
}
