/*
 * Hooks into the app prepare flow as a step interceptor. init must run first, because after() and
 * the delayed update read the context and callback it stores. After the START step, a background
 * app update is scheduled four seconds later and false is returned at once. After the UPDATE step,
 * a PluginAuthorize is built from the stored context, the step's controller and the stored
 * callback, and its check() result is returned. Every other hook returns false or does nothing.
 */
package com.mpaas.mriver.integration.resource;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareStep;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;
import com.mpaas.mriver.integration.plugin.PluginAuthorize;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 启动时异步更新应用，更新步骤后检查插件授权
 */
public class MriverPrepareInterceptor implements StepInterceptor {

    private static final String TAG = "AriverRes:MriverPrepareInterceptor";

    /**
     * Both are null until init runs and are shared by after() and updateAppAsync().
     */
    protected PrepareContext mPrepareContext;
    protected PrepareCallback mPrepareCallback;

    @Override
    public void init(PrepareContext context, PrepareCallback callback) {
        this.mPrepareContext = context;
        this.mPrepareCallback = callback;
    }

    @Override
    public boolean after(PrepareStep step, PrepareController controller) {
        switch (step.getType()) {
            case START:
                updateAppAsync();
                // Scheduling does not wait for the update, so this step's result is always false
                // whatever the update later does.
                return false;

            case UPDATE:
                PluginAuthorize pluginAuthorize = new PluginAuthorize(mPrepareContext, controller, mPrepareCallback);
                // The value from PluginAuthorize.check() is returned unchanged to the prepare
                // flow.
                return pluginAuthorize.check();

            default:
                break;
        }
        return false;
    }

    /**
     * The update is skipped when the start parameters mark a dev source. appId is read before
     * scheduling, so the task uses the value current at that moment. No task is scheduled when the
     * shared scheduled executor is null. The catch covers only the dev check and the scheduling.
     * An exception thrown later inside the task runs on the executor thread and is not caught
     * here. Both update callbacks are empty, so neither success nor failure changes anything.
     */
    private void updateAppAsync() {
        try {
            if (AppInfoScene.isDevSource(mPrepareContext.getStartParams())) {
                RVLogger.d(TAG, "not updateNebulaAppAsync by debug scene!");
                return;
            }
            final String appId = mPrepareContext.getAppId();
            ScheduledThreadPoolExecutor scheduledExecutor = ExecutorUtils.getScheduledExecutor();
            if (scheduledExecutor != null) {
                scheduledExecutor.schedule(new Runnable() {

                    @Override
                    public void run() {
                        MriverAppUpdaterUtil.updateApp(appId, false, new UpdateAppCallback() {
                            @Override
                            public void onSuccess(List<AppModel> appInfos) {

                            }

                            @Override
                            public void onError(UpdateAppException e) {
                            }
                        });
                    }
                    // 延迟4秒更新
                }, 4, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Nothing is done before any step.
     */
    @Override
    public boolean before(PrepareStep step, PrepareController controller) {
        return false;
    }

    @Override
    public boolean onError(PrepareException exception, PrepareController controller) {
        // Errors are never handled here, so false is returned for every exception.
        return false;
    }

    @Override
    public void onGetAppInfo(AppModel appInfo) {
    }

}
