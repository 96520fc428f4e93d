// Stand-in for com.mpaas.mriver.nebula.api.webview.APJsResult of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** The answer to a JS dialog. */
public interface APJsResult {
    void confirm();

    void cancel();
}
