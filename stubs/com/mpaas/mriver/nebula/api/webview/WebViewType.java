// Stand-in for com.mpaas.mriver.nebula.api.webview.WebViewType of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** Which kernel draws a web view: the system's or a third-party one. */
public enum WebViewType {
    SYSTEM_BUILD_IN,
    THIRD_PARTY
}
