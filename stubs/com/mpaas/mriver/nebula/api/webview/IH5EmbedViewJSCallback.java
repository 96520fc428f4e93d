// Stand-in for com.mpaas.mriver.nebula.api.webview.IH5EmbedViewJSCallback of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** The result of a script run for an embedded view. */
public interface IH5EmbedViewJSCallback {
    void onReceiveValue(String value);
}
