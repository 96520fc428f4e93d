// Stand-in for com.mpaas.mriver.uc.webview.UCWebSettings of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.webview;

import com.mpaas.mriver.nebula.api.webview.APWebSettings;
import com.uc.webview.export.WebView;

/** A UC web view's settings as the container's. */
public class UCWebSettings implements APWebSettings {
    private final WebView mWebView;

    public UCWebSettings(WebView webView) {
        mWebView = webView;
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        mWebView.getSettings().setJavaScriptEnabled(enabled);
    }

    @Override
    public void setUserAgentString(String ua) {
        mWebView.getSettings().setUserAgentString(ua);
    }

    @Override
    public String getUserAgentString() {
        return mWebView.getSettings().getUserAgentString();
    }

    @Override
    public void setTextZoom(int textZoom) {
        mWebView.getSettings().setTextZoom(textZoom);
    }
}
