// Stand-in for com.mpaas.mriver.nebula.api.webview.APDownloadListener of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** Told when a page starts a download. */
public interface APDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
