package com.cytavel.bifrost.intercept

import android.content.Context
import com.alibaba.ariver.app.api.Page
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy

/**
 * Keeps a mini-program open when its close button is pressed on a page that
 * BifrostTinyAppInterceptManager lists; the page is told through the "bifrostCloseIntercept" event.
 */
class TinyAppCloseIntercept : AppCloseInterceptProxy {

    override fun intercept(context: Context?, page: Page?): Boolean {
        if (!TinyAppBackIntercept.isIntercepted(page)) {
            return false
        }
        MriverEngine.sendToRender(page, EVENT_CLOSE, null) { }
        return true
    }

    companion object {
        const val EVENT_CLOSE = "bifrostCloseIntercept"
    }
}
