// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebViewPerformance of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

import android.webkit.ValueCallback;

/** Start-up figures of a web view that keeps them. */
public interface APWebViewPerformance {
    void getStartupPerformanceStatistics(ValueCallback<String> callback);

    boolean isFirstCreateWebview();
}
