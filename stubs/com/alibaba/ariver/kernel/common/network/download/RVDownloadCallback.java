// Stand-in for com.alibaba.ariver.kernel.common.network.download.RVDownloadCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.network.download;

/** The outcome of a download: the saved file's path, or the failure. */
public interface RVDownloadCallback {
    void onFinish(String savePath);

    void onFailed(String savePath, int errorCode, String errorMsg);
}
