// Stand-in for com.mpaas.mriver.uc.webview.UCDownloadListenerWrapper of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APDownloadListener;
import com.uc.webview.export.DownloadListener;

/** Hands a UC download start to the container's listener. */
public class UCDownloadListenerWrapper implements DownloadListener {
    private final APDownloadListener mListener;

    public UCDownloadListenerWrapper(APDownloadListener listener) {
        mListener = listener;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        mListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
}
