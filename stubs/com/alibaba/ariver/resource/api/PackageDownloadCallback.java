// Stand-in for com.alibaba.ariver.resource.api.PackageDownloadCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api;

/** Hears a package download by its address. */
public interface PackageDownloadCallback {
    void onPrepare(String url);

    void onProgress(String url, int progress);

    void onCancel(String url);

    void onFinish(String url);

    void onFailed(String url, int errorCode, String errorMessage);
}
