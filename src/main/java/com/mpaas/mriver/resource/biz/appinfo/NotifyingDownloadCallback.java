/*
 * Dispatcher created for every download PackageDownloader starts. It also reports prepare states:
 * finish is reported before the listeners run and failure after them, while cancel and progress
 * behave exactly as in the base dispatcher.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import com.alibaba.ariver.resource.api.PackageDownloadRequest;

final class NotifyingDownloadCallback extends PackageDownloader.CallbackDispatcher {

    final PackageDownloader downloader;
    final PackageDownloadRequest downloadRequest;

    NotifyingDownloadCallback(PackageDownloader downloader, PackageDownloadRequest req, PackageDownloadRequest downloadRequest) {
        // The qualified super call is required because the base class is an inner class of
        // PackageDownloader and needs an enclosing instance.
        downloader.super(req);
        this.downloader = downloader;
        this.downloadRequest = downloadRequest;
    }

    @Override
    public final void onFinish(String url) {
        PackageDownloader.notifyDownloadFinished(downloadRequest);
        super.onFinish(url);
    }

    @Override
    public final void onFailed(String url, int errorCode, String errorMessage) {
        super.onFailed(url, errorCode, errorMessage);
        PackageDownloader.notifyDownloadFailed(downloadRequest);
    }
}
