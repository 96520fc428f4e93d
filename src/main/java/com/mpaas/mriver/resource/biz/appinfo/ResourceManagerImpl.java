/*
 * Checks whether an app version is installed, downloads its package through PackageDownloader,
 * installs it while reporting prepare statuses, and optionally fetches its sub-packages
 * afterwards. Install paths come from the status database when a stored path looks valid, and from
 * InternalUtils otherwise. Sub-package loading keeps two pieces of state across calls.
 * pendingTasks, keyed by package URL, lets a later request wait on a download already in flight
 * instead of starting another. loadedSubPackages records the root paths already parsed into the
 * app's main ResourceContext package, so later calls skip them. installApp reports its result to
 * the callback before sub-package predownload starts.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.PatternUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.appxng.AppxNgRuntimeChecker;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.prepare.RVPrepareStateProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceDownloadProxy;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.ariver.resource.parser.PackageParseUtils;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.ariver.resource.subpackage.SubPackageDownloader;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.biz.util.InternalUtils;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * RVResourceManager default implement
 */
public class ResourceManagerImpl implements RVResourceManager{
    /**
     * Maps a sub-package URL to the future of its running download; loadSubPackages adds an entry
     * and the downloader callbacks remove it, so an entry here means that download is still in
     * flight.
     */
    private final Map<String, Future<Boolean>> pendingTasks = new ConcurrentHashMap<>();
    /**
     * Root keys whose sub-package downloaded and parsed without an exception; failed roots are
     * never added, so a later downloadSubpackage call tries them again.
     */
    private Set<String> loadedSubPackages = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public boolean isAvailable(AppModel appModel) {
        // A null model gives a null path from getInstallPath, and InternalUtils.installPathValid
        // decides whether that path counts as installed.
        String installPath = getInstallPath(appModel);
        boolean installed = InternalUtils.installPathValid(installPath);
        if(RVKernelUtils.isDebug() && appModel != null) {
            RVLogger.d("AriverRes:ResourceManagerImpl", "isInstalled appId: " + appModel.getAppId() + " version: " + appModel. getAppVersion() + " isInstalled: " + installed);
        }
        return installed;
    }

    @Override
    public void installApp(AppModel downloadedApp, PackageInstallCallback installCallback) {
        // When already installed, the callback gets true and the existing path, no prepare
        // statuses are sent, and sub-package predownload still runs.
        if (downloadedApp != null) {
            if (isAvailable(downloadedApp)) {
                if (installCallback != null) {
                    String installedPath = InternalUtils.getInstalledPath(downloadedApp);
                    installCallback.onResult(true, installedPath);
                }
                predownloadSubpackages(downloadedApp);
                return;
            }
        }
        String errorCode;
        // Status 4 is sent before the install and status 5 after it; the second carries "6" when
        // InternalUtils.installApp returns false and "0" otherwise.
        RVProxy.get(RVPrepareStateProxy.class).notifyStatus(downloadedApp, new PrepareStatus(4, "0"));
        boolean success = InternalUtils.installApp(downloadedApp, null);
        errorCode = !success ? "6" : "0";
        RVProxy.get(RVPrepareStateProxy.class).notifyStatus(downloadedApp, new PrepareStatus(5, errorCode));
        if (installCallback != null) {
            // downloadedApp can still be null at this point, because a null model skips the
            // early-return branch above.
            String installedPath = downloadedApp != null ? InternalUtils.getInstalledPath(downloadedApp) : null;
            installCallback.onResult(success, installedPath);
        }
        // Runs whether or not the install succeeded.
        predownloadSubpackages(downloadedApp);
    }

    private void predownloadSubpackages(AppModel downloadedApp) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        String enable_predownload_subpackage = configService.getConfig("enable_predownload_subpackage", "");
        // Only a config value of "yes", in any letter case, enables predownload; the default ""
        // leaves it off.
        if ("yes".equalsIgnoreCase(enable_predownload_subpackage)) {
            downloadSubpackage(downloadedApp);
        }
    }

    @Override
    public void downloadApp(AppModel appModel, boolean isUrgent, PackageDownloadCallback downloadCallback) {
        // An already downloaded package finishes at once with a null URL and no download is
        // queued.
        if (InternalUtils.isDownloaded(appModel)) {
            if (downloadCallback != null) {
                downloadCallback.onFinish(null);
            }
        } else {
            startDownload(appModel, isUrgent, downloadCallback, null);
        }
    }

    @Override
    public void downloadApp(AppModel appModel, boolean isUrgent, PackageDownloadCallback downloadCallback, Bundle extraInfo) {
        if (InternalUtils.isDownloaded(appModel)) {
            if (downloadCallback != null) {
                downloadCallback.onFinish(null);
            }
        } else {
            startDownload(appModel, isUrgent, downloadCallback, extraInfo);
        }
    }

    private static void startDownload(AppModel appModel, boolean isUrgent, PackageDownloadCallback downloadCallback, Bundle extraParam) {
        // A null model queues nothing and never invokes the callback.
        if (appModel != null) {
            PackageDownloadRequest downloadRequest = new PackageDownloadRequest();
            downloadRequest.setAppId(appModel.getAppId());
            downloadRequest.setVersion(appModel.getAppVersion());

            String downloadUrl = null;

            // Solo-package apps download the new package URL; all others use the regular package
            // URL, which matches the choice in resolveSubPackages.
            if (AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel)){
                downloadUrl = appModel.getAppInfoModel().getNewPackageUrl();
            } else {
                downloadUrl = appModel.getAppInfoModel().getPackageUrl();
            }

            RVResourceDownloadProxy resourceDownloadProxy = RVProxy.get(RVResourceDownloadProxy.class);
            if (resourceDownloadProxy != null) {
                // The proxy may supply a different URL for this request; an empty answer keeps the
                // URL chosen above.
                String specificDownloadUrl = resourceDownloadProxy.checkDownloadUrl(extraParam, downloadUrl, true);
                if (!TextUtils.isEmpty(specificDownloadUrl)) {
                    downloadUrl = specificDownloadUrl;
                }
            }
            downloadRequest.setDownloadUrl(downloadUrl);
            downloadRequest.setIsUrgentResource(isUrgent);

            // The scene is copied into the request parameters only when extraParam carries a
            // non-empty one.
            String scene = BundleUtils.getString(extraParam, "scene");
            if (!TextUtils.isEmpty(scene)) {
                downloadRequest.getRequestParam().putString("scene", scene);
            }
            // This is the same file that deleteDownloadPackage later deletes.
            File downloadFile = InternalUtils.getDownloadFile(appModel);
            downloadRequest.setFileName(downloadFile.getName());
            downloadRequest.setFilePath(downloadFile.getAbsolutePath());

            PackageDownloader.getInstance().addDownload(downloadRequest, downloadCallback);
        }
    }

    /**
     * Collects the root keys that have a URL and are not yet loaded, then hands them to
     * loadSubPackages. If every key is skipped because it is empty or has no URL, allLoaded stays
     * true and nothing is downloaded.
     */
    public void downloadSubpackage(final AppModel appModel) {
        if (appModel == null) {
            RVLogger.w("AriverRes:ResourceManagerImpl", "downloadSubpackage...non appModel");
            return;
        }

        if (appModel.getAppInfoModel() == null) {
            RVLogger.w("AriverRes:ResourceManagerImpl", "downloadSubpackage...non getAppInfoModel" + appModel);
            return;
        }

        JSONObject subPackages = resolveSubPackages(appModel);

        if (subPackages == null) {
            RVLogger.w("AriverRes:ResourceManagerImpl", "downloadSubpackage...non getSubPackages" + appModel);
            return;
        }

        Set<String> rootPathKeys = subPackages.keySet();
        boolean allLoaded = true;
        List<String> rootPaths = new ArrayList<>();
        for (String rootPathKey : rootPathKeys) {
            if (TextUtils.isEmpty(rootPathKey)) {
                continue;
            }
            String packageUrl = subPackages.getString(rootPathKey);
            // 末尾带/的判断
            if (TextUtils.isEmpty(packageUrl)) {
                // For example, key "pages/sub" with no value but "pages/sub/" mapped to a URL is
                // retried as "pages/sub/", and the reverse also holds.
                String rootPathWithAdjustedSuffix;
                if (rootPathKey.endsWith("/")) {
                    rootPathWithAdjustedSuffix = rootPathKey.substring(0, rootPathKey.length() - 1);
                } else {
                    rootPathWithAdjustedSuffix = rootPathKey + "/";
                }
                packageUrl = subPackages.getString(rootPathWithAdjustedSuffix);
                if (TextUtils.isEmpty(packageUrl)) {
                    continue;
                } else {
                    // 根路径不匹配，做后续适配
                    RVLogger.d("AriverRes:ResourceManagerImpl", "downloadSubpackage, root path non-match, adapted here, rootAttrib: "
                        + rootPathWithAdjustedSuffix
                        + " correct rootPath: " + rootPathWithAdjustedSuffix);
                }
                // The adjusted key replaces the original so that loadedSubPackages and the URL
                // lookup in loadSubPackages both use the key that actually holds the URL.
                rootPathKey = rootPathWithAdjustedSuffix;
            }
            if (loadedSubPackages.contains(rootPathKey)) {
                continue;
            }
            allLoaded = false;
            rootPaths.add(rootPathKey);
        }

        if (allLoaded) {
            RVLogger.d("AriverRes:ResourceManagerImpl", "downloadSubpackage... all packages has loaded.");
            return;
        }

        loadSubPackages(appModel, subPackages, rootPaths);
    }

    /**
     * The caller has already checked getAppInfoModel for null; a null result here means the app
     * declares no sub-packages for the chosen mode.
     */
    private static JSONObject resolveSubPackages(AppModel appModel) {
        boolean requireAppxNgSoloPackage =  AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);

        RVLogger.d("AriverRes:ResourceManagerImpl", "requreAppxNgSoloPackage getSubPackage " + requireAppxNgSoloPackage + " appId:" + appModel.getAppId());
        JSONObject subPackages = null;
        AppInfoModel appInfoModel = appModel.getAppInfoModel();

        if (requireAppxNgSoloPackage) {
            subPackages = appInfoModel.getNewSubPackages();
        } else {
            subPackages = appInfoModel.getSubPackages();
        }
        return subPackages;
    }

    /**
     * Synchronized so that two callers cannot both miss the pendingTasks entry for one URL and
     * start duplicate downloads.
     */
    private synchronized void loadSubPackages(final AppModel appModel, final JSONObject subPackages, List<String> rootPaths) {
        if (rootPaths.isEmpty()) {
            RVLogger.w("AriverRes:ResourceManagerImpl", "loadSubPackage...no valid root need load: " + appModel.getAppId());
            return;
        }

        for (int i = 0; i < rootPaths.size(); i++) {
            final String root = rootPaths.get(i);
            final String path = subPackages.getString(root);

            // 同一路径已有任务时复用该任务的结果
            Future<Boolean> existing = pendingTasks.get(path);
            // A matching download is already running, so an IO task waits on it only to log its
            // result. The break then ends the loop, so roots after this one are left for a later
            // call.
            if (existing != null) {
                RVLogger.d("AriverRes:ResourceManagerImpl", "prepareSubPackage reuse task " + path);
                ExecutorUtils.runNotOnMain(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean terminated = existing.get();
                            RVLogger.d("AriverRes:ResourceManagerImpl", "prepareSubPackage " + path + " got first task result " + terminated);
                        } catch (Throwable tr) {
                            RVLogger.e("AriverRes:ResourceManagerImpl", "await first task error!", tr);
                        }
                    }
                });
                break;
            }
            final ResultDispatchFuture resultFuture = new ResultDispatchFuture();
            // The future is registered before the download starts so that overlapping calls find
            // it.
            pendingTasks.put(path, resultFuture);

            RVLogger.d("AriverRes:ResourceManagerImpl", "prepareSubPackage begin task for " + path);
            SubPackageDownloader.Callback cb = new SubPackageDownloader.Callback() {
                @Override
                public void onSuccess(String filePath) {
                    // Success means only that parseSubPackage did not throw; its early return on
                    // an empty appId or file path still counts, and the root is marked loaded.
                    boolean success = false;
                    try {
                        RVLogger.d("AriverRes:ResourceManagerImpl", "prepareSubPackage end task onSuccess " + path);
                        parseSubPackage(appModel, filePath);
                        RVLogger.d("AriverRes:ResourceManagerImpl", "prepareSubPackage end task parse success " + path);
                        success = true;
                        loadedSubPackages.add(root);
                    } catch (Throwable e) {
                        RVLogger.e("AriverRes:ResourceManagerImpl", "prepareSubPackage error ", e);
                    }
                    // The result is set before the entry is removed, so any waiter on this future
                    // is released with the outcome.
                    resultFuture.setResult(success);
                    pendingTasks.remove(path);
                }

                @Override
                public void onFail(String error) {
                    RVLogger.d("AriverRes:ResourceManagerImpl", "prepareSubPackage end task failed " + path);
                    resultFuture.setResult(false);
                    pendingTasks.remove(path);
                }
            };

            SubPackageDownloader downloader = new SubPackageDownloader(null, appModel, subPackages, root, cb);
            downloader.prepareSubpackage();
        }
    }

    /**
     * Parses the downloaded file with the app id and the vhost as online host, then appends each
     * resource to the main package of the app's current ResourceContext; with no context or main
     * package, the parsed resources are dropped.
     */
    private static void parseSubPackage(AppModel appModel, String filePath) {
        if (TextUtils.isEmpty(appModel.getAppId()) || TextUtils.isEmpty(filePath)) {
            RVLogger.w("AriverRes:ResourceManagerImpl", "parseIntoResourceContext callback...appId downloadUrl is null");
            return;
        }
        ParseContext parseContext = new ParseContext();
        parseContext.appId = appModel.getAppId();
        parseContext.onlineHost = appModel.getAppInfoModel().getVhost();
        parseContext.packagePath = filePath;
        // Entries matching "api_permission" are excluded from the parse.
        parseContext.ignorePatterns = Collections.singletonList(PatternUtils.compile("api_permission"));

        Map<String, Resource> resources = PackageParseUtils.parsePackage(parseContext);

        ResourceContext resourceContext = ResourceContextManager.getInstance().get(appModel.getAppId());
        if (resourceContext != null && resourceContext.getMainPackage() != null) {
            for (Resource r : resources.values()) {
                RVLogger.d("AriverRes:ResourceManagerImpl", "add subPackage resource: " + r);
                resourceContext.getMainPackage().add(r);
            }
        }
    }

    @Override
    public boolean isDownloaded(AppModel appModel) {
        return InternalUtils.isDownloaded(appModel);
    }

    @Override
    public String getInstalledAppVersion(String appId) {
        return InternalUtils.findInstalledVersion(appId, true);
    }

    @Override
    public void deleteInstallStatus(String appId) {
        List<AppModel> appModels = AppInfoStorage.getInstance().getAllAppInfo(appId);
        if (appModels != null) {
            for (AppModel appModel : appModels) {
                String installPath = getInstallPath(appModel);
                if (!TextUtils.isEmpty(installPath)) {
                    FileUtils.delete(installPath);
                }
            }
        }
        AppStatusStorage.getInstance().deleteAppInstall(appId, null);
    }

    @Override
    public void deleteDownloadPackage(AppModel appModel) {
        // A failed delete is only logged.
        File downloadFile = InternalUtils.getDownloadFile(appModel);
        boolean success = downloadFile.delete();
        RVLogger.d("AriverRes:ResourceManagerImpl", "deleteDownloadPackage " + downloadFile + " success: " + success);
    }

    @Override
    public String getInstallPath(AppModel appModel) {
        if(appModel == null)
            return null;

        boolean requireSoloPackage = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        int soloPack = requireSoloPackage ? 1 : 0;
        String installPath = AppStatusStorage.getInstance().getInstalledPath(appModel.getAppId(), appModel.getAppVersion(), soloPack);
        RVLogger.d("AriverRes:ResourceManagerImpl", "intallPath " + installPath + " soloPackage:" + requireSoloPackage);
        if (!TextUtils.isEmpty(installPath) && installPath.contains("MriverInstallApps")) {
            if (RVKernelUtils.isDebug()) {
                RVLogger.d("AriverRes:ResourceManagerImpl", "getInstalledPath from install DB: " + appModel.getAppId() + " " + appModel.getAppVersion() + " " + installPath);
            }
        } else {
            installPath = InternalUtils.getInstalledPath(appModel);
            if(RVKernelUtils.isDebug()) {
                RVLogger.d("AriverRes:ResourceManagerImpl", "getInstalledPath from appInfo md5: " + appModel.getAppId() + " " + appModel.getAppVersion() + " " + installPath);
            }
        }
        return installPath;
    }

    /**
     * One-shot future released by a CountDownLatch of 1: setResult stores the value and opens the
     * latch. Cancelling is not supported.
     */
    private final class ResultDispatchFuture implements Future<Boolean> {
        private CountDownLatch latch = new CountDownLatch(1);
        private boolean result;

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        /**
         * A second call overwrites the result, because the latch is already at zero.
         */
        public synchronized void setResult(boolean terminate) {
            RVLogger.d("AriverRes:ResourceManagerImpl", "ResultDispatchFuture set result " + terminate);
            this.result = terminate;
            latch.countDown();
        }

        @Override
        public boolean isDone() {
            return latch.getCount() == 0;
        }

        @Override
        public Boolean get() throws InterruptedException {
            long start = SystemClock.elapsedRealtime();
            // The await outcome is ignored, so after 30 seconds with no result this returns the
            // default false.
            latch.await(30, TimeUnit.SECONDS);
            RVLogger.d("AriverRes:ResourceManagerImpl", "ResultDispatchFuture wait task dispatch for " + (SystemClock.elapsedRealtime() - start));
            return result;
        }

        @Override
        public Boolean get(long timeout, TimeUnit unit) throws InterruptedException {
            long start = SystemClock.elapsedRealtime();
            // Same as get(), but with the caller's timeout; a timeout again yields false if no
            // result was set.
            latch.await(timeout, unit);
            RVLogger.d("AriverRes:ResourceManagerImpl", "ResultDispatchFuture wait task dispatch for " + (SystemClock.elapsedRealtime() - start));
            return result;
        }
    }
}
