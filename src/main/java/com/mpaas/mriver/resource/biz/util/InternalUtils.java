/*
 * Static helpers that locate, validate and install app and plugin packages on disk. Download files
 * and install folders are both named from an MD5 of the package URL, or from the version when the
 * URL is empty. Downloads go to downloadRoot/appId-md5, installs go to installRoot/appId/md5, and
 * apps with a template id use installRoot/templateId_templateCommonPkg/md5 instead. Solo AppxNg
 * packages use newPackageUrl. installApp unzips a stream or the download file into that folder,
 * checks it with installPathValid, then records it in AppStatusStorage and removes the download
 * and any older install path.
 */
package com.mpaas.mriver.resource.biz.util;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.io.ProcessLock;
import com.alibaba.ariver.kernel.common.io.ZipUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.resource.api.appxng.AppxNgRuntimeChecker;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.models.TemplateConfigModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.mpaas.mriver.resource.api.MRResourcePathProxy;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;
import com.mpaas.mriver.resource.api.util.MRAppUtil;
import com.mpaas.mriver.resource.api.util.MRResourceUtil;
import com.mpaas.mriver.resource.biz.download.DownloadStateChecker;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;
import com.mpaas.mriver.resource.storage.dbdao.AppStatusStorage;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InternalUtils {
    private static final String TAG = "MRV.AriverRes:InternalUtils";

    /**
     * Resolved once from MRResourcePathProxy and reused; the synchronized getter keeps concurrent
     * first calls from racing.
     */
    private static String installRootPath;

    synchronized static String getInstallRootPath() {
        if (installRootPath == null) {
            installRootPath = RVProxy.get(MRResourcePathProxy.class).getInstallRootPath(MRAppUtil.getAppContext());
        }
        return installRootPath;
    }

    /**
     * 大于等于四个文件，或者带tar
     */
    public static boolean installPathValid(String installedPath) {
        if (TextUtils.isEmpty(installedPath)) {
            return false;
        }
        File installFolder = new File(installedPath);
        if (!installFolder.isDirectory() || !installFolder.exists()) {
            return false;
        }
        // A null listing or an empty folder is treated as not installed.
        File files[] = installFolder.listFiles();
        if (files == null || files.length <= 0) {
            return false;
        }
        // With fewer than four entries, the folder counts only if some file name contains tar. For
        // example, a.js, b.css and c.json fail, while a single x.tar passes. Four or more entries
        // pass without any name check.
        if (files.length < 4 ) {
            boolean match = false;
            for (File file : files) {
                final String name = file.getName();
                if (name.contains("tar")) {
                    match = true;
                }
            }
            return match;
        }
        return true;
    }

    public static boolean installPathExist(AppModel appModel) {
        if (appModel == null) {
            return false;
        }
        String path = getInstalledPath(appModel);
        return installPathValid(path);
    }

    public static boolean installPathExist(boolean isSolo, PluginModel pluginModel) {
        if (pluginModel == null) {
            return false;
        }
        return installPathValid(getInstalledPath(isSolo, pluginModel));
    }

    public static String getInstalledPath(AppModel appModel) {
        // A template-based app shares its template's folder, so that path takes priority over the
        // app id folder.
        String templateInstalledPath = getTemplateAppInstallPath(appModel);
        if(!TextUtils.isEmpty(templateInstalledPath)){
            return templateInstalledPath;
        }
        String parentPath = getInstallRootPath();
        File rootDir = new File(parentPath, appModel.getAppId());
        boolean isSolo = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        // 需要分包时使用newPackageUrl
        String packageUrl = isSolo ?
                appInfoModel.getNewPackageUrl() : appInfoModel.getPackageUrl();
        String appMD5 = getAppMD5(packageUrl, appModel.getAppVersion());
        // Each package URL gets its own subfolder, so a new package URL installs beside the old
        // one instead of over it.
        File installFile = new File(rootDir, appMD5);
        String installFilePath = installFile.getAbsolutePath();
        RVLogger.d(TAG, "getInstallpath installFile + " + installFilePath + " isSolo:" + isSolo);
        return installFilePath;
    }

    /**
     * 获取模板样式安装信息
     */
    public static String getTemplateAppInstallPath(AppModel appModel) {
        String installFilePath = null;
        try {
            if (appModel == null) {
                return null;
            }
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            if (appInfoModel == null) {
                return null;
            }
            TemplateConfigModel templateConfigModel = appInfoModel.getTemplateConfig();
            if (templateConfigModel == null) {
                return null;
            }
            String templateId = templateConfigModel.getTemplateId();
            if (TextUtils.isEmpty(templateId)) {
                return null;
            }
            String parentPath = getInstallRootPath();
            // The folder name joins the template id and a fixed suffix, e.g. template t1 gives
            // t1_templateCommonPkg under the install root.
            File rootDir = new File(parentPath, templateId + "_templateCommonPkg");
            String packageUrl = appInfoModel.getPackageUrl();
            String appMD5 = getAppMD5(packageUrl, appModel.getAppVersion());
            File installFile = new File(rootDir, appMD5);
            installFilePath = installFile.getAbsolutePath();
            if (!TextUtils.isEmpty(installFilePath)) {
                RVLogger.d("getTemplateAppInstallPath = " + installFilePath);
                return installFilePath;
            }
        } catch (Exception e) {
            RVLogger.e("getTemplateAppInstallPath exception ", e);
        }
        return null;
    }
    public static String getInstalledPath(boolean isSolo, PluginModel pluginModel) {
        String parentPath = getInstallRootPath();
        File rootDir = new File(parentPath, pluginModel.getAppId());
        String packageUrl = getPluginPackageUrl(isSolo, pluginModel);
        String appMD5 = getAppMD5(packageUrl, pluginModel.getVersion());
        File installFile = new File(rootDir, appMD5);
        return installFile.getAbsolutePath();
    }

    /**
     * 设置是否需要使用分包资源
     */
    public static void setAppxNgPackageSolo(AppModel appModel, boolean useSoloPackage) {
        // Stored as 1 or 0 in the app's extend infos.
        appModel.getExtendInfos().put("appxNgSoloPackageType", useSoloPackage ? 1 : 0);
    }

    public static boolean isDownloaded(AppModel appModel) {
        if (appModel == null) {

            return false;
        }
        File downloadFile = getDownloadFile(appModel);
        if (downloadFile.exists()) {
            // A file whose URL still has a download in progress counts as not downloaded, so a
            // file still being written is not reported as ready.
            if ( isDownloading(appModel)) {
                RVLogger.d(TAG, "isDownloading when exist: " + appModel.getAppId());
                return false;
            }
            return true;

        }
        return false;
    }

    private static String getDownloadUrl(AppModel appModel) {
        if (appModel == null || appModel.getAppInfoModel() == null) {
            return null;
        }
        // 需要分包时使用newPackageUrl
        boolean isSolo = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        AppInfoModel appInfoModel = appModel.getAppInfoModel();
        return isSolo ? appInfoModel.getNewPackageUrl() : appInfoModel.getPackageUrl();
    }

    private static boolean isDownloading(AppModel appModel) {
        String url = getDownloadUrl(appModel);
        return DownloadStateChecker.isDownloading(url);
    }

    /**
     * Unlike the app overload, this only checks that the file exists and does not consult
     * DownloadStateChecker.
     */
    public static boolean isDownloaded(boolean isSolo, PluginModel pluginModel) {
        if (pluginModel != null) {
            File downloadFile = getDownloadFile(isSolo, pluginModel);
            if (downloadFile.exists()) {
                return true;
            }
        }
        return false;
    }

    public static File getDownloadFile(AppModel appModel) {
        String parentPath = RVProxy.get(MRResourcePathProxy.class).getDownloadRootPath(MRAppUtil.getAppContext());
        boolean isSolo =  AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
        String packageurl = isSolo ? appModel.getAppInfoModel().getNewPackageUrl() : appModel.getAppInfoModel().getPackageUrl();
        // For app id A at version 1.0.0 with an empty URL the name is A-1.0.0; with a URL, the MD5
        // of the URL replaces the version.
        String fileName = appModel.getAppId() + "-" + getAppMD5(packageurl, appModel.getAppVersion());
        RVLogger.d(TAG, "getDownloadFile fileName is " + fileName + " appInfo is " + appModel + " " + isSolo);
        return new File(parentPath, fileName);
    }

    public static File getDownloadFile(boolean isSolo, PluginModel pluginModel) {
        String parentPath = RVProxy.get(MRResourcePathProxy.class).getDownloadRootPath(MRAppUtil.getAppContext());
        String URL = getPluginPackageUrl(isSolo, pluginModel);
        String appMD5 = getAppMD5(URL, pluginModel.getVersion());
        String pluginFileName = pluginModel.getAppId() + "-" + appMD5;
        RVLogger.d(TAG, "solo getPlugin DownloadFile " + isSolo + " fileName:" + parentPath + pluginFileName);
        return new File(parentPath, pluginFileName);
    }

    private static String getPluginPackageUrl(boolean isSolo, PluginModel pluginModel) {
        // Solo plugins prefer newPackageUrl. A plugin whose extendInfo sets appxRouteFramework to
        // YES, in any case, falls back to packageUrl. Otherwise a warning is logged and packageUrl
        // is still returned.
        if (isSolo) {
            //如果符合插件新协议 直接返回newPackageUrl
            if (!TextUtils.isEmpty(pluginModel.getNewPackageUrl())) {
                String newPackageUrl = pluginModel.getNewPackageUrl();
                RVLogger.d(TAG, "solo getPluginPackageUrl retrn new PackageUrl " + newPackageUrl);
                return newPackageUrl;
            } else if ("YES".equalsIgnoreCase(JSONUtils.getString(pluginModel.getExtendInfo(), "appxRouteFramework"))) {
                String packageUrl = pluginModel.getPackageUrl();
                RVLogger.d(TAG, "solo plugin requre new Packageurl is empty,but support appxrouteframeworke" + packageUrl);
                return packageUrl;
            } else {
                RVLogger.w(TAG, "warning, required newPacakgeUrl,but pluginModel.getNewPackageUrl is null");
            }
        }
        return pluginModel.getPackageUrl();
    }

    private static String getAppMD5(String url, String appVersion) {
        if (!TextUtils.isEmpty(url)) {
            return FileUtils.getMD5(url);
        }
        // Without a URL the raw version string becomes part of the file or folder name, so two
        // URL-less packages of the same app and version share one path.
        return appVersion;
    }

    public static String findInstalledVersion(String appId, boolean withPreset) {
        AppInfoStorage appInfoStorage = AppInfoStorage.getInstance();
        List<String> versions = appInfoStorage.getSortedAppVersions(appId, AppInfoScene.ONLINE);
        // A null list from storage becomes an empty one, so the preset version can still be added.
        if (versions == null) {
            versions = new ArrayList<String>();
        }
        String presetVersion = null;
        if (withPreset) {
            presetVersion = PresetPackageUtil.getPresetVersion(appId);
            if (!TextUtils.isEmpty(presetVersion)) {
                versions.add(presetVersion);
            }
        }
        // After an ascending sort by VERSION_COMPARATOR the loop runs from the end, so the highest
        // version is tried first.
        Collections.sort(versions, AppInfoUtil.VERSION_COMPARATOR);
        for (int i = versions.size() - 1; i >= 0; i--) {
            String version = versions.get(i);
            // The preset version returns as soon as it is reached, without an availability check.
            // With stored 1.0 and 1.2 and preset 1.1, the result is 1.2 if it is available,
            // otherwise 1.1.
            if (!TextUtils.isEmpty(presetVersion) && version.equals(presetVersion)) {
                return presetVersion;
            }
            AppModel appModel = appInfoStorage.getAppInfo(AppInfoQuery.make(appId).version(version));
            // A stored version counts only when the resource manager reports its loaded model as
            // available; null means none qualified.
            if (RVProxy.get(RVResourceManager.class).isAvailable(appModel)) {
                return version;
            }
        }
        return null;
    }

    public static boolean installApp(AppModel appModel, InputStream appInputStream) {
        if (appModel == null) {
            return false;
        }

        ProcessLock lock = null;
        try {
            // An already valid install folder short-circuits: its path is re-recorded in
            // AppStatusStorage with the current solo flag, and the method succeeds without
            // unzipping.
            if (installPathExist(appModel)) {
                // 判断是否使用分包资源
                boolean isSolo = AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel);
                RVLogger.w(TAG, appModel.getAppId() + " is install return " + appModel);
                String installedPath = getInstalledPath(appModel);
                AppStatusStorage.getInstance().createOrUpdateAppInstalled(appModel.getAppId(), appModel.getAppVersion(), installedPath, isSolo ? 1 : 0);
                return true;
            }
            // 获取下载路径
            File downloadFile = null;
            // The download file is only looked up when no stream is given; with a stream,
            // downloadFile stays null.
            if (appInputStream == null) {
                downloadFile = getDownloadFile(appModel);
            }
            String installedPath = InternalUtils.getInstalledPath(appModel);
            RVLogger.d(TAG, "installApp filePath:" + downloadFile + " usingInputStream: " + (appInputStream != null));
            // Without a stream, the download file must exist, or there is nothing to unzip.
            if (appInputStream == null && !downloadFile.exists()) {
                return false;
            }
            RVTraceUtils.traceBeginSection("NX_ResourceManager_installApp_" + appModel.getAppId());
            if (downloadFile != null && MRResourceUtil.isCommonResource(appModel.getAppId())) {
                // Common resources installed from a download file hold a process lock on it while
                // the install folder is replaced.
                lock = new ProcessLock(downloadFile);
            }
            if (lock != null) {
                lock.lock();
                RVLogger.d(TAG, " common resource locked!");
            }
            long startUnZipTime = System.currentTimeMillis();
            // remove old
            if (FileUtils.exists(installedPath)) {
                FileUtils.delete(installedPath);
            }
            // 解压
            boolean unZipResult;
            if (appInputStream != null) {
                unZipResult = ZipUtils.unZip(appInputStream, installedPath);
            } else {
                unZipResult = ZipUtils.unZip(downloadFile.getAbsolutePath(), installedPath);
            }
            RVLogger.d(TAG, "installApp " + appModel.getAppId()
                    + " unzip (" + unZipResult + ")"
                    + " " + installedPath
                    + " spend " + (System.currentTimeMillis() - startUnZipTime));

            // Success needs both the unzip result and a valid folder. An archive that unpacks to
            // fewer than four files, none with tar in the name, therefore fails.
            if (!unZipResult || !installPathExist(appModel)) {
                RVLogger.e(TAG, "H5_APP_UNZIP fail !unZipResult || !installPathExist() return false");
                return false;
            }
            // The download file is removed only after the folder checks out, so a failed unzip
            // that returns false keeps it for another attempt.
            FileUtils.delete(downloadFile);
            // Runs before createOrUpdateAppInstalled, so AppStatusStorage still holds the previous
            // installed path, which is deleted if it differs from the new one.
            deleteOldPkgByFullInstall(appModel, installedPath);
            AppStatusStorage.getInstance().createOrUpdateAppInstalled(appModel.getAppId(), appModel.getAppVersion(), installedPath, AppxNgRuntimeChecker.requireAppxNgSoloPackage(appModel) ? 1 : 0);
            RVTraceUtils.traceEndSection("NX_ResourceManager_installApp_" + appModel.getAppId());
        } catch (Exception e) {
            RVLogger.e(TAG, "error", e);
            // On an exception both the install folder and the download file are removed, so the
            // next attempt starts from a fresh download.
            FileUtils.delete(InternalUtils.getInstalledPath(appModel));
            FileUtils.delete(getDownloadFile(appModel));
            return false;
        } finally {
            // The lock is taken only for common resources unzipped from a download file, and it is
            // released here in finally once it has been created.
            if (lock != null) {
                lock.unlock();
                RVLogger.d(TAG, " common resource unlocked!");
            }
        }

        return true;
    }

    /**
     * 全量安装后删除旧包
     * @param appModel 当前解压的包的信息
     * @param installedPath 当前解压路径
     */
    private static void deleteOldPkgByFullInstall(AppModel appModel, String installedPath) {
        // Must be read before the new path is recorded, or it would equal installedPath and
        // nothing old would be deleted.
        String oldPkgPath = AppStatusStorage.getInstance().getInstalledPath(appModel.getAppId());
        // 当路径一致时，不需要删除
        if (!TextUtils.equals(oldPkgPath, installedPath)) {
            FileUtils.delete(oldPkgPath);
        }
    }





}
