// Stand-in for com.mpaas.mriver.engine.misc.proxy.WebViewFactoryProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.misc.proxy;

import android.app.Activity;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.WebViewType;

/** The host's hook to pick the kernel of a page's web view or make the view itself (timing 0: before the container's, 1: after). */
public interface WebViewFactoryProxy extends Proxiable {
    boolean isGetWebViewTypeBySelf(Activity activity, Page page);

    WebViewType getWebViewType(WebViewType type, Activity activity, Page page);

    boolean isCreateWebViewBySelf(WebViewType type, Activity activity, Page page);

    int createWebViewTiming(WebViewType type, Activity activity, Page page);

    APWebView createWebView(APWebView webView, WebViewType type, Activity activity, Page page);
}
