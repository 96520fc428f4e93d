// Stand-in for com.mpaas.mriver.integration.point.WhiteScreenCheckPoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.point;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.mpaas.mriver.nebula.api.webview.APWebView;

/** Checks whether a page rendered blank (a white screen) before it is left. */
public interface WhiteScreenCheckPoint extends Extension {
    void checkDSLError(Page page, APWebView webView, boolean isFilter, DSLCheckCallback callback);

    void checkDSLError(Page page, APWebView webView, boolean isFilter, long delay, DSLCheckCallback callback);
}
