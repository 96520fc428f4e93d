package com.cytavel.bifrost.intercept

import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.engine.api.extensions.back.BackInterceptPoint
import com.mpaas.mriver.api.engine.MriverEngine

/**
 * Keeps a mini-program page from going back when its app (and page, if pages were named) is in
 * BifrostTinyAppInterceptManager's list; the page is told through the "bifrostBackIntercept" event.
 */
class TinyAppBackIntercept : BackInterceptPoint {

    override fun intercept(page: Page?): Boolean {
        if (!isIntercepted(page)) {
            return false
        }
        MriverEngine.sendToRender(page, EVENT_BACK, null) { }
        return true
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    companion object {
        const val EVENT_BACK = "bifrostBackIntercept"

        /** The page's app is listed and either no pages were named or the page's URI names one. */
        fun isIntercepted(page: Page?): Boolean {
            val appId = page?.app?.appId ?: return false
            val pages = BifrostTinyAppInterceptManager.interceptMap[appId] ?: return false
            if (pages.isEmpty()) {
                return true
            }
            val uri = page.pageURI ?: return false
            return pages.any { it.isNotEmpty() && uri.contains(it) }
        }
    }
}
