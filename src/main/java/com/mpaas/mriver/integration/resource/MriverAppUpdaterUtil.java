/*
 * Static helpers that ask the app updater for fresh app info, then decide whether to fetch
 * packages and plugins for the returned apps. The updateApp overloads wrap the caller's callback.
 * On success they call checkDownloadApp for each returned model, which can lead to
 * downloadAppPackage and RVResourceManager.downloadApp. For an appId that is not empty, they also
 * read the stored model and run checkUpdatePlugins, which can lead to checkDownloadPlugin,
 * downloading, then installing. The updateAppForce variants skip all of these follow-ups, and the
 * class keeps no state between calls.
 */
package com.mpaas.mriver.integration.resource;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.NetworkUtil;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.DownloadInstallCallback;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginsCallback;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.proxy.AppUpdaterProxy;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MriverAppUpdaterUtil {
    private static final String TAG = "Ariver:MriverAppUpdaterUtil";

    /**
     * Batch update for the given request map, always forced. A null or empty map returns at once
     * without calling the callback. There is no single appId here, so the plugin step never runs.
     */
    public static void updateApp(Map<String, String> requestApps, @Nullable final UpdateAppCallback callback) {
        if (null == requestApps || requestApps.isEmpty()) {
            return;
        }

        IAppUpdater appUpdater = RVProxy.get(AppUpdaterProxy.class).getAppUpdater(null, null);
        UpdateAppParam updateAppParam = new UpdateAppParam(null, null);
        updateAppParam.setRequestApps(requestApps);
        updateAppParam.setForce(true);

        appUpdater.updateApp(updateAppParam, new UpdateAppCallback() {
            @Override
            public final void onSuccess(List<AppModel> appModels) {
                // Auto-download checks run for each non-null model before the list is forwarded. A
                // null list is passed on to the caller unchanged.
                if (appModels != null) {
                    for (AppModel appModel : appModels) {
                        if (appModel != null) {
                            checkDownloadApp(appModel);
                        }
                    }
                }

                if (null != callback) {
                    callback.onSuccess(appModels);
                }
            }

            @Override
            public final void onError(UpdateAppException exception) {
                if (null != callback) {
                    callback.onError(exception);
                }

            }
        });

    }

    /**
     * Passing a null version means setForceVersion is never called, so only the force flag decides
     * the request.
     */
    public static void updateApp(String appId, boolean force, @Nullable final UpdateAppCallback callback) {
        updateApp(appId, force, null, callback);
    }

    /**
     * When force is false, the param's default force setting is left untouched. A null appId is
     * passed through as given (updateAll relies on this), and it also skips the plugin step below.
     */
    public static void updateApp(String appId, boolean force, String version, @Nullable final UpdateAppCallback callback) {
        IAppUpdater appUpdater = RVProxy.get(AppUpdaterProxy.class).getAppUpdater(null, null);
        UpdateAppParam updateAppParam = new UpdateAppParam(appId, null);
        if (force) {
            updateAppParam.setForce(true);
        }

        // An empty version string is treated like null, so no forced version is set.
        if (!TextUtils.isEmpty(version)) {
            updateAppParam.setForceVersion(version);
        }

        appUpdater.updateApp(updateAppParam, new UpdateAppCallback() {
            @Override
            public final void onSuccess(List<AppModel> appModels) {
                if (appModels != null) {
                    for (AppModel appModel : appModels) {
                        if (appModel != null) {
                            checkDownloadApp(appModel);
                        }
                    }
                }

                // The plugin check reads the model from AppInfoStorage, not from appModels.
                // checkUpdatePlugins returns false if that lookup gives null, and its result is
                // ignored here.
                if (!TextUtils.isEmpty(appId)) {
                    AppModel appModel = getAppModel(appId);
                    checkUpdatePlugins(appUpdater, appModel);
                }

                // The caller is notified once the follow-up steps have been started, so their
                // outcomes are not reported through this callback.
                if (null != callback) {
                    callback.onSuccess(appModels);
                }
            }

            @Override
            public final void onError(UpdateAppException exception) {
                if (null != callback) {
                    callback.onError(exception);
                }
            }
        });
    }

    /**
     * if app has plugins, call update plugins method
     */
    public static boolean checkUpdatePlugins(IAppUpdater appUpdater, final AppModel appModel) {
        // If the updater, the model, its app info or its plugin list is null, no request is made
        // and the method logs a warning and returns false.
        if (appUpdater != null && appModel != null &&
                appModel.getAppInfoModel() != null && appModel.getAppInfoModel().getPlugins() != null) {
            //needUpdate
            RVLogger.d(TAG, "update plugins, appId =:" + appModel.getAppId());
            // Sized for every plugin, though skipped plugins leave the list shorter.
            List<UpdatePluginParam> params = new ArrayList<>(appModel.getAppInfoModel().getPlugins().size());
            for (PluginModel plugin : appModel.getAppInfoModel().getPlugins()) {
                if (TextUtils.equals(appModel.getAppId(), plugin.getAppId())) {
                    //当遇到pluginId = appId是，一般是因为这个app被定义成了plugin
                    RVLogger.d(TAG, "appId equals pluginId, maybe plugin's host:" + plugin.getAppId());
                    continue;
                }

                if (plugin.isSpecified_version()) {
                    RVLogger.d(TAG, "plugin's version is specified, no need update: " + plugin.getAppId());
                    continue;
                }

                //指定插件包
                UpdatePluginParam pluginParam = new UpdatePluginParam(appModel.getAppId(), plugin.getAppId());

                //指定具化版本  会比较
                PluginModel pluginModel = RVProxy.get(RVPluginResourceManager.class).getRequiredPlugin(plugin.getAppId(), null);
                // The required version comes from the plugin resource manager's current entry. If
                // it has none, "*" is sent instead. For example, a plugin with no known entry gets
                // required version "*".
                String pluginVersion = pluginModel != null ? pluginModel.getVersion() : "*";
                pluginParam.setRequiredVersion(pluginVersion);

                pluginParam.setExperienceFlag(2);
                params.add(pluginParam);
            }
            // Every plugin may have been skipped, either as the host itself or as pinned to a
            // specified version. In that case no request is sent and false is returned.
            if (params.isEmpty()) {
                RVLogger.d(TAG, "plugins is empty, no need update");
                return false;
            }
            RVLogger.d(TAG, "update Plugins: " + params.size());
            // The request runs asynchronously. A null success list does nothing, and errors are
            // only logged, never passed to a caller.
            appUpdater.updatePlugins(params, new UpdatePluginsCallback() {
                @Override
                public final void onSuccess(List<PluginModel> updatedPlugins) {
                    if (updatedPlugins != null) {
                        RVLogger.d(TAG, "update Plugins success: " + updatedPlugins.size());
                        checkDownloadPlugin(appModel, updatedPlugins);
                    }
                }

                @Override
                public final void onError(UpdateAppException exception) {
                    //update plugin error
                    RVLogger.w(TAG, "update Plugins failed", exception);
                }
            });
            // True only means the update request was sent, not that it succeeded.
            return true;
        }
        RVLogger.w(TAG, "update Plugins false");
        return false;
    }

    /**
     * Acts only when the resource manager reports the plugins as not available for this app;
     * otherwise nothing is done. An empty or null list returns at once.
     */
    private static void checkDownloadPlugin(final AppModel appModel, final List<PluginModel> plugins) {
        if (plugins == null || plugins.isEmpty()) {
            return;
        }

        final RVPluginResourceManager pluginResourceManager = RVProxy.get(RVPluginResourceManager.class);
        if (!pluginResourceManager.isAvailable(appModel, plugins)) {
            RVLogger.d(TAG, "loadPlugin not installed, just enter download install process!");
            //just downloadPlugin
            pluginResourceManager.downloadPlugins(appModel, plugins, new PluginDownloadCallback() {
                @Override
                public final void onSuccess() {
                    //install plugins
                    pluginResourceManager.installPlugins(appModel, plugins, new PluginInstallCallback() {
                        @Override
                        public void onSuccess(List<Pair<PluginModel,String>> installSuccess) {

                        }

                        @Override
                        public void onFailed(int errorCode, String exception) {

                        }

                        @Override
                        public void onSingleFailed(PluginModel failModel, int errorCode, String exception) {

                        }
                    });
                }

                @Override
                public final void onSingleFailed(PluginModel failedPlugin, int errorCode, String message) {
                    //do nothing
                }

                @Override
                public final void onFailed(int errorCode, String message) {
                    //do nothing
                }
            });
        }
    }


    /**
     * Single-app update with force on and no pinned version.
     */
    public static void updateApp(String appId, @Nullable final UpdateAppCallback callback) {
        updateApp(appId, true, callback);
    }

    /**
     * Force is always on here, and the version is pinned only when it is not empty.
     */
    public static void updateApp(String appId, String version, @Nullable final UpdateAppCallback callback) {
        updateApp(appId, true, version, callback);
    }

    /**
     * Models without container info are never downloaded. When the autodownload_only_miniapp
     * config equals "YES" (case-insensitive), only apps whose extended info has appChannel exactly
     * "4" go on. A missing config or missing extended info makes that check fail, so the app is
     * skipped.
     */
    private static void checkDownloadApp(@Nullable AppModel newApp) {
        if (newApp != null && newApp.getContainerInfo() != null) {
            //only download miniapp
            boolean autoDownloadMiniAppTypeOnly = "YES".equalsIgnoreCase(
                    RVProxy.get(RVConfigService.class).getConfig("autodownload_only_miniapp", null));
            if (autoDownloadMiniAppTypeOnly) {
                //是否是小程序，只有小程序才下载
                JSONObject extInfo = newApp.getExtendInfos();
                String appType = extInfo != null ? extInfo.getString("appChannel") : null;
                if (!TextUtils.equals(appType, "4")) {
                    RVLogger.d(TAG, "autoDownloadMiniApp, appid: " + newApp.getAppId() + " is not miniapp, type=" + appType);
                    return;
                }
            }
            // obtain downloadType of each appId
            ContainerModel containerModel = newApp.getContainerInfo();
            boolean autoDownload = false;
            // The network check runs at update time, not when the download actually happens.
            String network = NetworkUtil.getSimpleNetworkType(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
            boolean isWifi = "WIFI".equalsIgnoreCase(network);
            //downloadType  1, download package on any network; otherwise only on wifi
            RVLogger.d(TAG, "autoDownloadMiniApp, appid: " + newApp.getAppId() + ",downloadType: "
                    + containerModel.getDownloadType() + ",isWifi: " + isWifi);
            // Example: downloadType 0 on a mobile network gives no download, while the same app on
            // WIFI is downloaded. downloadType 1 downloads on any network.
            if (containerModel.getDownloadType() == 1 || isWifi) {
                autoDownload = true;
            }

            if (autoDownload) {
                //install mini app
                downloadAppPackage(newApp.getAppId());
            }
        }
    }


    public static void updateAll(@Nullable final UpdateAppCallback callback) {
        // The cast picks the String overload. A bare null would be ambiguous against the Map
        // overload and would not compile. This path also forces the update and runs the
        // auto-download checks.
        updateApp((String) null, callback);
    }

    /**
     * Hands the caller's callback straight to the updater. There is no auto-download and no plugin
     * update, unlike updateApp.
     */
    public static void updateAppForce(String appId, @Nullable final UpdateAppCallback callback) {
        IAppUpdater appUpdater = RVProxy.get(AppUpdaterProxy.class).getAppUpdater(null, null);
        UpdateAppParam updateAppParam = new UpdateAppParam(appId, null);
        updateAppParam.setForce(true);

        appUpdater.updateApp(updateAppParam, callback);
    }

    public static void updateAllForce(@Nullable final UpdateAppCallback callback) {
        // Same as updateAppForce with a null appId.
        updateAppForce(null, callback);
    }

    /**
     * Downloads the package of an app whose info is already stored locally. If no stored model is
     * found, the callback gets onFailed with a null resourceId and code -1, and nothing is
     * downloaded.
     */
    public static void downloadAppPackage(String appId, final PackageDownloadCallback callback) {

        AppModel appToUse = getAppModel(appId);
        if (appToUse == null) {
            if (callback != null) {
                callback.onFailed(null, -1, "AppModel is null.");
            }
            return;
        }

        // Always true and only used in the log line below.
        boolean needInstall = true;
        RVLogger.d(TAG, "downloadMiniApp, appid: " + appId + ",needInstall: " + needInstall);

        // The install result is ignored.
        PackageInstallCallback localPackageInstallCallback = new PackageInstallCallback() {
            @Override
            public final void onResult(boolean installSuccess, String error) {
            }
        };

        // Each override calls super first, so the base class's own handling runs before the caller
        // is notified. The caller callback may be null, so every forward is guarded.
        DownloadInstallCallback packageDownloadCallback = new DownloadInstallCallback(
                appToUse, true, false, false, localPackageInstallCallback) {
            @Override
            public final void onPrepare(String resourceId) {
                super.onPrepare(resourceId);
                if (callback != null) {
                    callback.onPrepare(resourceId);
                }
            }

            @Override
            public final void onProgress(String resourceId, int progress) {
                super.onProgress(resourceId, progress);
                if (callback != null) {
                    callback.onProgress(resourceId, progress);
                }
            }

            @Override
            public final void onCancel(String resourceId) {
                super.onCancel(resourceId);
                if (callback != null) {
                    callback.onCancel(resourceId);
                }
            }

            @Override
            public final void onFinish(String resourceId) {
                super.onFinish(resourceId);
                if (callback != null) {
                    callback.onFinish(resourceId);
                }
            }

            @Override
            public final void onFailed(String resourceId, int errorCode, String message) {
                super.onFailed(resourceId, errorCode, message);
                if (callback != null) {
                    callback.onFailed(resourceId, errorCode, message);
                }
            }
        };

        // Starts the download on the shared resource manager with the stored model and the
        // wrapping callback.
        RVProxy.get(RVResourceManager.class).downloadApp(appToUse, true, packageDownloadCallback);
    }

    /**
     * Fire-and-forget form used by checkDownloadApp. Every event, including failures, is dropped.
     */
    public static void downloadAppPackage(String appId) {
        downloadAppPackage(appId, new PackageDownloadCallback() {
            @Override
            public final void onFailed(String appId, int errorCode, String message) {

            }

            @Override
            public final void onPrepare(String appId) {

            }

            @Override
            public final void onCancel(String appId) {

            }

            @Override
            public final void onProgress(String appId, int percent) {

            }

            @Override
            public final void onFinish(String appId) {

            }
        });
    }

    /**
     * Reads the locally stored app info for appId through the AppInfoStorage singleton. Callers
     * must handle a null result, as downloadAppPackage and checkUpdatePlugins do.
     */
    public static AppModel getAppModel(String appId) {
        AppInfoQuery appInfoQuery = AppInfoQuery.make(appId);
        AppInfoStorage appInfoStorage = AppInfoStorage.getInstance();
        return appInfoStorage.getAppInfo(appInfoQuery);
    }

}
