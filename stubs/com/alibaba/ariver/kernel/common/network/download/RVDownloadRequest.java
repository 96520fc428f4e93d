// Stand-in for com.alibaba.ariver.kernel.common.network.download.RVDownloadRequest of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.network.download;

/** A file to download: its URL, the folder and the file name to save it under. */
public class RVDownloadRequest {
    private String mDownloadUrl;
    private String mDownloadDir;
    private String mDownloadFileName;

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
    }

    public String getDownloadDir() {
        return mDownloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        mDownloadDir = downloadDir;
    }

    public String getDownloadFileName() {
        return mDownloadFileName;
    }

    public void setDownloadFileName(String downloadFileName) {
        mDownloadFileName = downloadFileName;
    }
}
