// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.provider;

import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

/** The host's error page for pages that fail to load. */
public interface MPH5ErrorPageView {
    boolean enableShowErrorPage(H5Page h5Page, APWebView view, String errorUrl, int statusCode, String errorMsg,
            String subErrorMsg, Bundle extInfo, Object extObj);

    void errorPageCallback(H5Page h5Page, APWebView view, String errorUrl, int statusCode, String errorMsg,
            String subErrorMsg, Bundle extInfo, Object extObj);

    String populateErrorPage(View view, String errorUrl, int statusCode, String errorMsg);

    boolean usePopulateErrorPage(View view, String errorUrl, int statusCode, String errorMsg, Bundle extInfo, int type);
}
