// Stand-in for com.mpaas.mriver.nebula.api.webview.H5ScrollChangedCallback of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** Told of a web view's scroll by its change. */
public interface H5ScrollChangedCallback {
    void onScroll(int dx, int dy);
}
