// Stand-in for com.mpaas.mriver.nebula.api.webview.APSslErrorHandler of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** The answer to an SSL error. */
public interface APSslErrorHandler {
    void proceed();

    void cancel();
}
