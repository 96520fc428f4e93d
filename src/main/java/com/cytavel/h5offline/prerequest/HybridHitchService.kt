/*
 * Registers the hybrid service "business/h5offline". Both of its methods pass the incoming JS call
 * and the current web view on: ajaxRequestFromLocal to PhAjaxRequester for a proxied ajax request,
 * and ajaxRequestPreRequest to PreRequestHandler. Each service instance creates its own requester
 * and handler.
 */
package com.cytavel.h5offline.prerequest

import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService

@HybridService(name = "business/h5offline")
class HybridHitchService : BaseHybridService() {

    private var requester = PhAjaxRequester()
    private var sender = PreRequestHandler()

    /**
     * 本地拦截ajax请求访问
     */
    @HybridMethod
    fun ajaxRequestFromLocal(jsCallProto: JsCallProto) {
        val webView = getWebView()
        requester.proxyRequest(jsCallProto, webView)
    }

    /**
     * 本地拦截访问前的预加载
     */
    @HybridMethod
    fun ajaxRequestPreRequest(jsCallProto: JsCallProto) {

        val webView = getWebView()
        sender.handleJsCall(jsCallProto, webView)
    }

}
