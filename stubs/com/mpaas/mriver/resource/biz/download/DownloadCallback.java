// Stand-in for com.mpaas.mriver.resource.biz.download.DownloadCallback of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.biz.download;

/** Hears the end of a download: the saved file, or the failure (HTTP status or -1, and why). */
public abstract class DownloadCallback {
    public abstract void onSuccess(DownloadTask task, String filePath);

    public abstract void onFailure(DownloadTask task, int errCode, String errMsg);
}
