// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebView of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

import android.view.View;

/** The web view a page is rendered in. */
public interface APWebView {
    View getView();

    String getUrl();

    void loadUrl(String url);

    boolean canGoBack();

    void goBack();

    void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback);

    void destroy();
}
