// Stand-in for com.mpaas.mriver.nebula.api.webview.APHitTestResult of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** What a touch on a page hit. */
public interface APHitTestResult {
    int getType();

    String getExtra();
}
