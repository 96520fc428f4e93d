// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.webview;

import android.webkit.ValueCallback;

import java.util.Map;

/** The container's web view. */
public interface APWebView {
    boolean canGoBack();

    boolean canGoForward();

    boolean canGoBackOrForward(int steps);

    void goBack();

    void goForward();

    void goBackOrForward(int steps);

    String getUrl();

    String getOriginalUrl();

    String getTitle();

    int getProgress();

    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadUrl(String url, Map<String, String> headers);

    void reload();

    void onResume();

    void onPause();

    void addJavascriptInterface(Object object, String name);

    void removeJavascriptInterface(String name);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);
}
