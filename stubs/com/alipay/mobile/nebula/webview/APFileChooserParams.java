// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.webview;

/** What a page's file input asks for. */
public interface APFileChooserParams {
    boolean isCaptureEnabled();

    String[] getAcceptTypes();
}
