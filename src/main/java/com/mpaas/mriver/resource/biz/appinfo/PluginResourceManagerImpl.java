/*
 * Stores plugin models, picks which stored version of a plugin to use, checks installs, downloads
 * missing packages and unzips them into install paths. Unless a model has specified_version set,
 * resolvePluginVersion replaces it with the highest stored plugin that has the same app id.
 * isAvailable, downloadPlugins, installPlugins and getInstallPath all apply that step first. Each
 * call derives from the AppModel whether the appxng solo package is needed, and InternalUtils uses
 * that flag to pick paths. Downloads are deduplicated by package URL and reported through
 * PluginDownloadTracker. Installing expects the downloaded file to exist and deletes it after
 * unzipping.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.appxng.AppxNgRuntimeChecker;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.mpaas.mriver.resource.biz.util.InternalUtils;
import com.mpaas.mriver.resource.storage.dbdao.PluginStorage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PluginResourceManagerImpl implements RVPluginResourceManager {
    @Override
    public void savePluginModelList(List<PluginModel> pluginModelList) {
        if (pluginModelList != null) {
            for (PluginModel pluginModel : pluginModelList) {
                // A null or empty scene is set to ONLINE before storing; the models are changed in
                // place.
                if(TextUtils.isEmpty(pluginModel.getPluginScene())) {
                    pluginModel.setPluginScene(AppInfoScene.ONLINE.name());
                }
            }
        }

        // A null list is still handed to storage; only the scene defaulting is skipped.
        PluginStorage.getInstance().savePluginModelList(pluginModelList);
    }

    @Override
    public PluginModel getRequiredPlugin(String pluginId, String requiredVersion) {
        return PluginStorage.getInstance().getRequiredPlugin(pluginId, requiredVersion);
    }

    /**
     * Returns the input unchanged when the version is pinned or storage has nothing for the app
     * id. For example, an unpinned model at 1.0 with 1.2 stored highest resolves to the 1.2 model.
     */
    private static PluginModel resolvePluginVersion(PluginModel pluginModel) {
        if (pluginModel.isSpecified_version()) {
            return pluginModel;
        }

        PluginModel targetPluginModel = PluginStorage.getInstance().getHighestPlugins(pluginModel.getAppId());
        if (targetPluginModel != null) {
            RVLogger.d("MRV.AriverRes:PluginManagerImpl", "findAvailablePluginModel replace version: " + targetPluginModel.getVersion() + " to " + pluginModel);
            return targetPluginModel;
        }

        return pluginModel;
    }

    @Override
    public boolean isAvailable(AppModel appModel, List<PluginModel> pluginModels) {
        // The solo flag selects which set of install and download paths InternalUtils checks.
        boolean isAppxNgSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        for (PluginModel pluginModel : pluginModels) {
            // The first plugin that is not installed makes the result false; an empty list gives
            // true.
            if (!InternalUtils.installPathExist(isAppxNgSoloPackage, resolvePluginVersion(pluginModel))) {
                RVLogger.e("MRV.AriverRes:PluginManagerImpl", pluginModel.getAppId() + "isAvailiable solo is not install return " + appModel + " plugmodel " + pluginModel);
                return false;
            }
        }
        return true;
    }

    @Override
    public void downloadPlugins(AppModel appModel, List<PluginModel> pluginModels, PluginDownloadCallback callback) {
        // Keyed by package URL, so two models sharing a URL are downloaded once, and the later
        // model replaces the earlier one.
        final Map<String, PluginModel> plugins = new HashMap<>();
        boolean isAppxNgSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        for (PluginModel pluginModel : pluginModels) {
            pluginModel = resolvePluginVersion(pluginModel);
            if (!InternalUtils.isDownloaded(isAppxNgSoloPackage, pluginModel)) {
                plugins.put(pluginModel.getPackageUrl(), pluginModel);
            }
        }
        // When nothing is missing, success is reported at once and no tracker is made.
        if (plugins.isEmpty()) {
            //都已经下载完毕
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // The tracker is built before any download starts, so its count equals the number of
            // distinct URLs.
            PluginDownloadTracker tracker = new PluginDownloadTracker(plugins, callback);
            for (PluginModel pluginModel : plugins.values()) {
                RVLogger.d("MRV.AriverRes:PluginManagerImpl", "downloadPlugin " + isAppxNgSoloPackage + " pluginModel:\t " + pluginModel);
                downloadPlugin(isAppxNgSoloPackage, pluginModel, tracker);
            }
        }
    }

    /**
     * Joins the per-URL download callbacks into one PluginDownloadCallback: success when every URL
     * finishes, failure reported for each failed URL.
     */
    private static final class PluginDownloadTracker implements PackageDownloadCallback {
        private Map<String, PluginModel> pluginModels;
        /**
         * Starts at the map size and is decremented only by onFinish.
         */
        private AtomicInteger pendingCount;
        private PluginDownloadCallback callback;

        PluginDownloadTracker(Map<String, PluginModel> pluginModels, PluginDownloadCallback callback) {
            this.pluginModels = pluginModels;
            this.pendingCount = new AtomicInteger(pluginModels.size());
            this.callback = callback;
        }

        @Override
        public final void onPrepare(String prepareUrl) {

        }

        @Override
        public final void onProgress(String progressUrl, int i) {

        }

        @Override
        public final void onCancel(String cancelUrl) {
            // A cancel is reported as a failure with code 0.
            onFailed(cancelUrl, 0, "userCanceled!");
        }

        @Override
        public final void onFinish(String finishUrl) {
            RVLogger.d("MRV.AriverRes:PluginManagerImpl", "pluginDownload onFinish: " + finishUrl + ", count: " + pendingCount);
            // With three URLs the finishes take the count 3→2→1→0, and only the third triggers
            // onSuccess.
            if (pendingCount.decrementAndGet() == 0 && callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public final void onFailed(String failedUrl, int errorCode, String errorMsg) {
            RVLogger.d("MRV.AriverRes:PluginManagerImpl", "pluginDownload onFailed: " + failedUrl + ", count: " + pendingCount
                    + ", code: " + errorCode+", msg: "+errorMsg);
            // A failure does not decrement the count. With three URLs, one failure and two
            // finishes leave it at 1, so onSuccess never fires, and each failed URL triggers its
            // own onFailed.
            if (!TextUtils.isEmpty(failedUrl)) {
                // A URL that is not in the map gives a null model to onSingleFailed.
                PluginModel pluginModel = pluginModels.get(failedUrl);
                if (callback != null) {
                    callback.onSingleFailed(pluginModel, errorCode, errorMsg);
                }
            }
            if (callback != null) {
                callback.onFailed(errorCode, errorMsg);
            }
        }
    }

    private static void downloadPlugin(boolean isAppxNgSoloPackage, PluginModel pluginModel, PackageDownloadCallback callback) {
        if (pluginModel != null) {
            PackageDownloadRequest request = new PackageDownloadRequest();
            request.setAppId(pluginModel.getAppId());
            request.setVersion(pluginModel.getVersion());
            request.setDownloadUrl(pluginModel.getPackageUrl());
            // Every plugin download is marked urgent, and it is written to the same download file
            // that installPlugin later unzips.
            request.setIsUrgentResource(true);
            File target = InternalUtils.getDownloadFile(isAppxNgSoloPackage, pluginModel);
            request.setFileName(target.getName());
            request.setFilePath(target.getAbsolutePath());
            PackageDownloader.getInstance().addDownload(request, callback);
        }
    }

    @Override
    public void installPlugins(AppModel appModel, List<PluginModel> pluginModels, PluginInstallCallback callback) {
        boolean isAppxNgSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        for (PluginModel pluginModel : pluginModels) {
            pluginModel = resolvePluginVersion(pluginModel);
            // Installation stops at the first failure and leaves earlier plugins installed;
            // onSingleFailed and then onFailed are called, both with code 0.
            if (!installPlugin(isAppxNgSoloPackage, pluginModel)) {
                RVLogger.e("MRV.AriverRes:PluginManagerImpl", "installPlugins error on " + pluginModel
                        + " " + isAppxNgSoloPackage);
                if (callback != null) {
                    callback.onSingleFailed(pluginModel, 0, "installFailed!");
                    callback.onFailed(0, "installFailed!");
                }
                return;
            }
        }
        if (callback != null) {
            // Success carries a null argument.
            callback.onSuccess(null);
        }
    }

    private static boolean installPlugin(boolean isAppxNgSoloPackage, PluginModel pluginModel) {
        // A null model counts as a failed install.
        if (pluginModel == null) {
            return false;
        }
        try {
            // An existing install counts as success without touching any download file.
            if (InternalUtils.installPathExist(isAppxNgSoloPackage, pluginModel)) {
                RVLogger.w("MRV.AriverRes:PluginManagerImpl", pluginModel.getAppId() + " is install return");
                return true;
            }

            File downloadFile = InternalUtils.getDownloadFile(isAppxNgSoloPackage, pluginModel);
            String installFile = InternalUtils.getInstalledPath(isAppxNgSoloPackage, pluginModel);
            RVLogger.d("MRV.AriverRes:PluginManagerImpl", "installApp downLoadFilePath:" + downloadFile + " installPath:\t " + installFile + " \t " +
                    "isAppxNgSoloPackage " + isAppxNgSoloPackage);
            // With no downloaded file, control falls through to the final return false.
            if (downloadFile.exists()) {
                long start = System.currentTimeMillis();
                boolean unZipResult = ZipUtils.unZip(downloadFile.getAbsolutePath(), installFile);
                RVLogger.d("MRV.AriverRes:PluginManagerImpl", "installApp " + pluginModel.getAppId() + " unzip (" + unZipResult + ") " + installFile + " spend " + (System.currentTimeMillis() - start));
                // Both the unzip result and the existence of the install path are checked after
                // extraction.
                if (!unZipResult || !InternalUtils.installPathExist(isAppxNgSoloPackage, pluginModel)) {
                    RVLogger.e("MRV.AriverRes:PluginManagerImpl", "H5_APP_UNZIP fail !unZipResult || !installPathExist() return false");
                    // The archive is deleted whether extraction succeeds or fails, so a retry
                    // needs a fresh download.
                    FileUtils.delete(downloadFile);
                    return false;
                }
                FileUtils.delete(downloadFile);
                return true;
            }
        } catch (Throwable e) {
            // Any throwable is logged and the download file is removed, then false is returned.
            RVLogger.e("MRV.AriverRes:PluginManagerImpl", "installPlugin " + pluginModel + " error!", e);
            FileUtils.delete(InternalUtils.getDownloadFile(isAppxNgSoloPackage, pluginModel));
        }
        return false;
    }

    @Override
    public String getInstallPath(AppModel appModel, PluginModel pluginModel) {
        // A null model returns null before the solo flag is computed.
        if (pluginModel == null) {
            return null;
        }
        boolean isAppxNgSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        // The version is resolved first, so the path matches the one isAvailable and
        // installPlugins use.
        pluginModel = resolvePluginVersion(pluginModel);
        String installPath = InternalUtils.getInstalledPath(isAppxNgSoloPackage, pluginModel);
        RVLogger.d("MRV.AriverRes:PluginManagerImpl", "getInstalledPath: " + pluginModel.getAppId() + " " + pluginModel.getVersion() + " " + installPath + " " + isAppxNgSoloPackage);
        return installPath;
    }
}
