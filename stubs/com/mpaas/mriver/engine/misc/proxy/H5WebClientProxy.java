// Stand-in for com.mpaas.mriver.engine.misc.proxy.H5WebClientProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.misc.proxy;

import android.net.http.SslError;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.nebula.api.webview.APSslErrorHandler;
import com.mpaas.mriver.nebula.api.webview.APWebView;

/** The host's hook for a page's load errors. */
public interface H5WebClientProxy extends Proxiable {
    void onReceivedError(Page page, APWebView webView, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(Page page, APWebView webView, int errorCode, String description);

    void onReceivedSslError(Page page, APWebView webView, APSslErrorHandler handler, SslError error);
}
