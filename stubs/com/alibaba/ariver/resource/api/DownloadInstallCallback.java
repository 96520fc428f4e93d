// Stand-in for com.alibaba.ariver.resource.api.DownloadInstallCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;

/** Hears an app's package download and, when it is done, installs it (if asked) and reports the install. */
public class DownloadInstallCallback implements PackageDownloadCallback {
    private final AppModel mAppModel;
    private final boolean mNeedInstall;
    private final PackageInstallCallback mInstallCallback;

    public DownloadInstallCallback(AppModel appModel, boolean needInstall, boolean urgent, boolean fromPrepare,
                                   PackageInstallCallback installCallback) {
        mAppModel = appModel;
        mNeedInstall = needInstall;
        mInstallCallback = installCallback;
    }

    @Override
    public void onPrepare(String url) {
    }

    @Override
    public void onProgress(String url, int progress) {
    }

    @Override
    public void onCancel(String url) {
        if (mInstallCallback != null) {
            mInstallCallback.onResult(false, "download cancelled");
        }
    }

    @Override
    public void onFinish(String url) {
        if (mNeedInstall) {
            RVProxy.get(RVResourceManager.class).installApp(mAppModel, mInstallCallback);
        }
    }

    @Override
    public void onFailed(String url, int errorCode, String errorMessage) {
        if (mInstallCallback != null) {
            mInstallCallback.onResult(false, errorMessage);
        }
    }
}
