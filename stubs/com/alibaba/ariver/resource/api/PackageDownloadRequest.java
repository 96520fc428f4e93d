// Stand-in for com.alibaba.ariver.resource.api.PackageDownloadRequest of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api;

import android.os.Bundle;

/** A package to download: app, version, address, the file it goes to, whether the start waits for it. */
public class PackageDownloadRequest {
    private String mAppId;
    private String mVersion;
    private String mDownloadUrl;
    private String mFileName;
    private String mFilePath;
    private boolean mIsUrgentResource;
    private final Bundle mRequestParam = new Bundle();

    public String getAppId() { return mAppId; }
    public void setAppId(String appId) { mAppId = appId; }
    public String getVersion() { return mVersion; }
    public void setVersion(String version) { mVersion = version; }
    public String getDownloadUrl() { return mDownloadUrl; }
    public void setDownloadUrl(String downloadUrl) { mDownloadUrl = downloadUrl; }
    public String getFileName() { return mFileName; }
    public void setFileName(String fileName) { mFileName = fileName; }
    public String getFilePath() { return mFilePath; }
    public void setFilePath(String filePath) { mFilePath = filePath; }
    public boolean isUrgentResource() { return mIsUrgentResource; }
    public void setIsUrgentResource(boolean urgent) { mIsUrgentResource = urgent; }
    public Bundle getRequestParam() { return mRequestParam; }
}
