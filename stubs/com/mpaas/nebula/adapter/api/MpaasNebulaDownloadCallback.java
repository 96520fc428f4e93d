// Stand-in for the mPaaS Nebula adapter API (com.mpaas.nebula.adapter.api), which no registry serves.
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;

/** Told how an offline-package download goes. */
public abstract class MpaasNebulaDownloadCallback {
    public void onPrepare(H5DownloadRequest request) {
    }

    public void onProgress(H5DownloadRequest request, int progress) {
    }

    public void onCancel(H5DownloadRequest request) {
    }

    public void onFinish(H5DownloadRequest request, String savePath) {
    }

    public void onFailed(H5DownloadRequest request, int error, String errorMessage) {
    }

    public void onAppHasDownloaded(String appId, String version) {
    }
}
