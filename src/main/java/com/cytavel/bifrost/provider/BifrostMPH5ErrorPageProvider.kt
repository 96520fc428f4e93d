/*
 * Decides whether a failed H5 load shows a custom error page and supplies that page.
 * enableShowErrorPage reads a per-page parameter, errorPageCallback loads a bundled raw HTML page
 * into the failing web view, and the two populate methods opt out by returning null and false.
 */
package com.cytavel.bifrost.provider

import android.os.Bundle
import android.view.View

import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.webview.APWebView
import com.hello.rover.R

class BifrostMPH5ErrorPageProvider : MPH5ErrorPageView {
    override fun enableShowErrorPage(
        h5Page: H5Page?,
        view: APWebView?,
        errorUrl: String?,
        statusCode: Int,
        errorMsg: String?,
        subErrorMsg: String?,
        extInfo: Bundle?,
        extObj: Any?
    ): Boolean {
        // A null page or a missing parameter both count as "0", so the custom page stays off
        // unless the parameter holds some other value, such as "1".
        val showPage = h5Page?.params?.getString("bifrost_h5_error_page_type") ?: "0"
        return showPage != "0"
    }

    override fun errorPageCallback(
        h5Page: H5Page?,
        view: APWebView?,
        errorUrl: String?,
        statusCode: Int,
        errorMsg: String?,
        subErrorMsg: String?,
        extInfo: Bundle?,
        extObj: Any?
    ) {
        val errorPage = H5ResourceManager.readRawFromResource(
            R.raw.bifrost_h5_page_error_refresh_only,
            LauncherApplicationAgent.getInstance().applicationContext.resources
        )

        // The failing URL is passed as both the base URL and the history URL, so relative
        // references in the error page resolve against it.
        view?.loadDataWithBaseURL(errorUrl, errorPage , "text/html", "utf-8", errorUrl)
    }

    override fun populateErrorPage(view: View?, errorUrl: String?, statusCode: Int, errorMsg: String?): String? {
        return null
    }

    override fun usePopulateErrorPage(
        view: View?,
        errorUrl: String?,
        statusCode: Int,
        errorMsg: String?,
        extInfo: Bundle?,
        type: Int
    ): Boolean {
        return false
    }
}
