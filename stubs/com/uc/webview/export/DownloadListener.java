// Stand-in for com.uc.webview.export.DownloadListener of the UC web kernel, which no registry serves.
package com.uc.webview.export;

/** Told when a page starts a download. */
public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
