// Stand-in for com.uc.webview.export.WebSettings of the UC web kernel, which no registry serves.
package com.uc.webview.export;

/** A web view's settings (over the platform's). */
public class WebSettings {
    private final android.webkit.WebSettings mSettings;
    private String mHighPriWpkBid;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }

    public void setUserAgentString(String ua) {
        mSettings.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    public void setTextZoom(int textZoom) {
        mSettings.setTextZoom(textZoom);
    }

    /** The business id the kernel gives priority requests (kept: the system kernel has no such queue). */
    public void setHighPriWpkBid(String bid) {
        mHighPriWpkBid = bid;
    }

    public String getHighPriWpkBid() {
        return mHighPriWpkBid;
    }
}
