/*
 * Adapts an H5Page to IBifrostWebViewDelegate by forwarding navigation calls to its web view,
 * which yields false or 0 when that view is null. registerJSBridge exposes a HybridControl to page
 * scripts under the name AppFunctions, and onDestory releases only that control.
 */
package com.cytavel.bifrost.delegate

import android.app.Activity
import android.view.View
import com.alipay.mobile.h5container.api.H5Page
import com.dalbelio.hybrid.control.HybridControl
import com.dalbelio.hybrid.host.HybridActivityHost
import com.dalbelio.hybrid.host.HybridHost
import com.cytavel.bifrost.services.IBifrostWebViewDelegate

class BifrostWebViewDelegate(var h5Page: H5Page) : IBifrostWebViewDelegate {

    private var hybridControl: HybridControl? = null

    override fun getContentView(): View {
        return h5Page.contentView
    }

    override fun reload() {
        h5Page.webView?.reload()
    }

    override fun loadUrl(url: String) {
        h5Page.webView?.loadUrl(url)
    }

    override fun canGoBack(): Boolean {
        return h5Page.webView?.canGoBack() ?: false
    }

    override fun goBack() {
        h5Page.webView?.goBack()
    }

    /**
     * The progress argument is not used; the value always comes from the web view.
     */
    override fun getProgress(progress: Int): Int {
        return h5Page.webView?.progress ?: 0
    }

    fun registerJSBridge(activity: Activity?) {
        // With a null activity no control is made, so onDestory does nothing.
        if (activity == null) {
            return
        }
        hybridControl = HybridControl(
            activity,
            HybridActivityHost(activity) as HybridHost,
            h5Page.webView,
            h5Page
        )
        h5Page.webView.addJavascriptInterface(hybridControl, "AppFunctions")
    }

    override fun onDestory() {
        hybridControl?.onDestroy()
    }
}
