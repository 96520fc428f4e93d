// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.h5container.api;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APWebView;

/** A page shown by the container. */
public interface H5Page extends H5CoreNode {
    Bundle getParams();

    String getUrl();

    boolean isTinyApp();

    APWebView getWebView();

    H5PageData getPageData();

    H5TitleView getH5TitleBar();

    TextView getH5LoadingView();

    H5Context getContext();

    View getContentView();

    /** The page's JS bridge (none when the page has no web view). */
    default H5Bridge getBridge() {
        return null;
    }
}
