// Stand-in for com.alibaba.ariver.resource.api.proxy.RVResourceManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;

/** Downloads, installs and finds the packages of apps. */
public interface RVResourceManager extends Proxiable {
    boolean isAvailable(AppModel appModel);

    void installApp(AppModel downloadedApp, PackageInstallCallback installCallback);

    void downloadApp(AppModel appModel, boolean isUrgent, PackageDownloadCallback downloadCallback);

    void downloadApp(AppModel appModel, boolean isUrgent, PackageDownloadCallback downloadCallback, Bundle extraInfo);

    boolean isDownloaded(AppModel appModel);

    String getInstalledAppVersion(String appId);

    void deleteInstallStatus(String appId);

    void deleteDownloadPackage(AppModel appModel);

    String getInstallPath(AppModel appModel);
}
