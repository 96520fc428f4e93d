/*
 * Implements TrackingApi by navigation: both track-event methods build a URL from a fixed base
 * plus a parameter map holding the event type and any extra params, then open it with UrlRouter.
 * trackViewEvent instead starts a UserThirdAuthManager authorization for the type, but only when
 * the context is an Activity.
 */
package com.cytavel.userbundle.remote.service.h5

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.user.service.services.tracking.TrackingApi
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.cytavel.userbundle.url.UrlUtils2

/**
 * 跳转实现
 */
class H5Launcher : TrackingApi {

    override fun trackEvent(context: Context, type: Int) {
        UrlRouter.with(context).url(buildUrl(type)).start()
    }

    override fun trackEventWithParams(context: Context, type: Int, params: Map<String, String>) {
        UrlRouter.with(context).url(buildUrl(type, params)).start()
    }

    override fun trackViewEvent(context: Context, type: Int) {
        // A non-Activity context makes this a silent no-op.
        context.run { this as? Activity }
                ?.run { UserThirdAuthManager(this).authorize(type) }
    }

    private fun buildUrl(type: Int, params: Map<String, String>? = null): String {
        val initParams = mutableMapOf(Pair("type", "$type"))
        // Caller params go in after "type", so a caller key "type" overrides it: type 3 with
        // {"type": "5"} yields type 5.
        params?.let { initParams.putAll(it) }
        return UrlUtils2.appendMapParams(UrlUtils2.buildLatestIndexUrl("https://m.ride.example/", "AppHelloBikeReactH5"), initParams)
    }
}
