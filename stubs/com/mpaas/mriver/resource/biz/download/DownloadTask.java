// Stand-in for com.mpaas.mriver.resource.biz.download.DownloadTask of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.biz.download;

/** One file to download: its address, the name it is saved under, the app and version it belongs to. */
public abstract class DownloadTask {
    public abstract String getFileName();

    public abstract String getDownloadUrl();

    public abstract String getAppId();

    public abstract String getVersion();
}
