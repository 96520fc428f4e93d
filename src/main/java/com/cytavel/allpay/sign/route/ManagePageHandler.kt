/*
 * Accepts every route request, opens the pfp management H5 page through the configured scheme
 * launcher and reports 200 even when no launcher is configured.
 */
package com.cytavel.allpay.sign.route

import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.router.AbstractRouteHandler
import com.cytavel.router.RouteCallback
import com.cytavel.router.RouterRequest

class ManagePageHandler : AbstractRouteHandler() {
    override fun handleRequest(request: RouterRequest, callback: RouteCallback) {
        openManagePage(request)
        callback.onComplete(200)
    }

    private fun openManagePage(request: RouterRequest) {
        // A null or pro channel key selects the base path; any other key is inserted as a path
        // segment before latest, so beta gives AppPlatformPayH5/beta/latest.
        val channel = PayComponentsHolder.components?.channelKey.let {
            if (it == null || it == "pro") {
                ""
            } else {
                "$it/"
            }
        }
        val fromPage = request.uri.getQueryParameter("fromPage")
        val url = if (channel.isNullOrEmpty()) "https://m.payplatform.example/AppPlatformPayH5/latest/index.html#/pfp_manage" else "https://m.payplatform.example/AppPlatformPayH5/$channel" + "latest/index.html#/pfp_manage"
        // fromPage is appended as is, after the hash fragment.
        val finalUrl = if (fromPage.isNullOrEmpty()) url else "$url?fromPage=$fromPage"
        PayComponentsHolder.components?.schemeLauncher?.launchScheme(request.context, finalUrl)
    }

    override fun canHandle(request: RouterRequest): Boolean {
        return true
    }
}
