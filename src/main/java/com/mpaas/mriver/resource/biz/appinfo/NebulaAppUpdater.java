/*
 * Implements the app and plugin updater by moving update work off the caller's thread. Plugin
 * requests run on the network executor: requestPlugins asks the network proxy for plugin infos,
 * passes them to the callback and then saves them, and updatePlugin adapts a single param and
 * callback to this list form. App updates protect the requested app ids in AppInfoStorage, then
 * run updateAppSync either inline or on an executor. updateAppSync delegates to a lazily created
 * AppUpdater and then unprotects the same ids. Plugin-list validation runs on the urgent executor
 * through that same AppUpdater.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppPluginsCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginsCallback;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * AppUpdater 接口实现类
 */
public class NebulaAppUpdater implements IAppUpdater {
    //应用更新请求包装
    private AppUpdater requester = null;

    /**
     * Each instance lazily creates one AppUpdater; synchronization makes concurrent callers share
     * it.
     */
    private synchronized AppUpdater getRequester() {
        if (requester == null) {
            requester = new AppUpdater();
        }
        return requester;
    }

    @Override
    public void updatePlugin(UpdatePluginParam updatePluginParam, UpdatePluginCallback callback) {
        // A null param leaves the list null, so requestPlugins reports error "0", "no app info".
        List<UpdatePluginParam> updatePluginParams = null;
        if (updatePluginParam != null) {
            updatePluginParams = new ArrayList<UpdatePluginParam>(1);
            updatePluginParams.add(updatePluginParam);
        }
        updatePlugins(updatePluginParams, new UpdatePluginsCallback() {
            @Override
            public void onSuccess(List<PluginModel> pluginModels) {
                if (callback != null) {
                    // Only the first returned model is passed on, and null is passed when the list
                    // is null or empty.
                    callback.onSuccess(pluginModels != null && !pluginModels.isEmpty() ? pluginModels.get(0) : null);
                }
            }

            @Override
            public void onError(UpdateAppException exception) {
                if (callback != null) {
                    callback.onError(exception);
                }
            }
        });
    }

    @Override
    public void updatePlugins(final List<UpdatePluginParam> updatePluginParams, final UpdatePluginsCallback callback) {
        //异步处理
        ExecutorUtils.execute(ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                // requestPlugins calls the callback without a null check, so this path needs a
                // non-null callback.
                requestPlugins(updatePluginParams, callback);
            }
        });
    }

    @Override
    public void updateAppPluginList(List<String> pluginIds, final UpdateAppPluginsCallback callback) {
        //异步处理
        ExecutorUtils.execute(ExecutorType.URGENT, new Runnable() {
            @Override
            public void run() {
                validatePlugins(pluginIds, callback);
            }
        });
    }

    private static void requestPlugins(List<UpdatePluginParam> updatePluginParams, UpdatePluginsCallback callback) {
        // Empty input gives error code "0"; a null or empty RPC result gives code "1".
        if (updatePluginParams == null || updatePluginParams.isEmpty()) {
            RVLogger.d("MRV.AriverRes:NebulaAppUpdater", "updatePluginInternal updatePluginParams Empty");
            callback.onError(new UpdateAppException("0", "no app info"));
            return;
        }
        // The builder is used only for the debug log, as
        // hostAppId-pluginId-requiredVersion-targetVersion-experienceFlag per param, separated by
        // spaces.
        StringBuilder sb = new StringBuilder();
        for (UpdatePluginParam p : updatePluginParams) {
            sb.append(p.getHostAppId()).append("-")
                    .append(p.getPluginId()).append("-")
                    .append(p.getRequiredVersion()).append("-")
                    .append(p.getTargetVersion()).append("-")
                    .append(p.getExperienceFlag()).append(" ");
        }
        //请求RPC
        final LegacyPluginInfoRes result = RVProxy.get(MRResourceNetworkProxy.class).requestPluginInfos(updatePluginParams);
        RVLogger.d("MRV.AriverRes:NebulaAppUpdater", "requestPluginModel " + sb.toString() + " result: " + result);
        if (result == null) {
            callback.onError(new UpdateAppException("1", "rpc result pluginInfo = null"));
            return;
        }

        if (result.plugins == null || result.plugins.isEmpty()) {
            callback.onError(new UpdateAppException("1", "rpc result plugins empty"));
            return;
        }

        //存储数据
        callback.onSuccess(result.plugins);
        // Saving happens after the callback returns, so a callback that reads plugin storage at
        // once may not see these models yet.
        RVProxy.get(RVPluginResourceManager.class).savePluginModelList(result.plugins);
    }

    @Override
    public void updateApp(UpdateAppParam updateAppParam, final UpdateAppCallback callback) {
        // A forced update is scheduled as URGENT, otherwise as NETWORK.
        ExecutorType type = updateAppParam.isForce() ? ExecutorType.URGENT : ExecutorType.NETWORK;

        // The Set removes duplicate ids, and only the keys of the request map are protected; a
        // main-package appId is not added here.
        Set<String> requestAppIds = new HashSet<>();
        if(updateAppParam.getRequestApps() != null) {
            requestAppIds.addAll(updateAppParam.getRequestApps().keySet());
        }
        for(String appId : requestAppIds) {
            // Ids are protected before any work starts and are released in updateAppSync after the
            // updater returns.
            AppInfoStorage.getInstance().protectApp(appId);
        }

        final String currentScheduleType = ExecutorUtils.getCurrentScheduleType();
        // The update runs inline only when all three hold: it is forced, the current schedule type
        // is BIZ_SPECIFIC, URGENT or URGENT_DISPLAY, and the process-cached config
        // nebulax_app_updater_sync equals "yes". Otherwise it is posted to the chosen executor.
        if (type == ExecutorType.URGENT &&
                (TextUtils.equals(currentScheduleType, "BIZ_SPECIFIC") || TextUtils.equals(currentScheduleType, "URGENT") || TextUtils.equals(currentScheduleType, "URGENT_DISPLAY")) &&
                TextUtils.equals(MRResourceUtil.getConfigWithProcessCache("nebulax_app_updater_sync"), "yes")) {
            RVLogger.d("MRV.AriverRes:NebulaAppUpdater", "currentScheduleType =" + currentScheduleType + ", target executor is urgent。sync run");
            updateAppSync(updateAppParam, callback, requestAppIds);
        } else {
            ExecutorUtils.execute(type, new Runnable() {
                @Override
                public void run() {
                    updateAppSync(updateAppParam, callback, requestAppIds);
                }
            });
        }
    }

    private void updateAppSync(UpdateAppParam updateAppParam, final UpdateAppCallback callback, Set<String> requestAppIds) {
        RVTraceUtils.traceBeginSection("NXAppUpdater_updateApp");
        // Unprotecting follows the return of updateApp, so the ids stay protected for the whole
        // update call.
        getRequester().updateApp(updateAppParam, callback);
        for(String appId : requestAppIds) {
            AppInfoStorage.getInstance().unProtectApp(appId);
        }
        RVTraceUtils.traceEndSection("NXAppUpdater_updateApp");
    }

    private void validatePlugins(List<String> pluginIds, final UpdateAppPluginsCallback callback) {
        RVTraceUtils.traceBeginSection("NXAppUpdater_validPlugin");
        // This local shadows the field and comes from the same lazy getter.
        AppUpdater requester = getRequester();
        requester.updatePlugins(pluginIds, callback);
        RVTraceUtils.traceEndSection("NXAppUpdater_validPlugin");
    }
}
