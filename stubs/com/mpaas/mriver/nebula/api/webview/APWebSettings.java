// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebSettings of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

/** A web view's settings. */
public interface APWebSettings {
    void setJavaScriptEnabled(boolean enabled);

    void setUserAgentString(String ua);

    String getUserAgentString();

    void setTextZoom(int textZoom);
}
