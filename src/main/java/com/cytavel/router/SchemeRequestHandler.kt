/*
 * Route handler that decides by URI scheme: listed custom schemes open in an external app, other
 * supported non-web schemes pass on, and http, https or unsupported schemes end with 403.
 */
package com.cytavel.router

import android.text.TextUtils

class SchemeRequestHandler : SimpleRouteHandler() {
    override fun handleRequest(request: RouterRequest, callback: RouteCallback) {
        val uri = request.uri
        val scheme = uri.scheme
        if (SchemeRouter.isSupportedScheme(scheme)) {
            if (SchemeRouter.isCustomScheme(scheme)) {
                // If no activity can take the link, routing goes on via onNext instead of failing.
                if (!SchemeRouter.openUrl(
                        request.context,
                        uri.toString()
                    )
                ) callback.onNext() else callback.onComplete(200)
            } else {
                if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
                    callback.onComplete(403)
                } else {
                    callback.onNext()
                }
            }
        } else {
            callback.onComplete(403)
        }
    }
}
