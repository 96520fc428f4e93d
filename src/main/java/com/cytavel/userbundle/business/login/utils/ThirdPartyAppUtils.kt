/*
 * Probes whether Alipay or WeChat can be launched, whether an activity can still be used, and
 * whether a string parses as a URL with both scheme and host; each install probe returns false
 * instead of throwing.
 */
package com.cytavel.userbundle.business.login.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ThirdPartyAppUtils {
    var lastPage: String = ""

    fun isAlipayInstalled(context: Context): Boolean {
        return try {
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // True when some installed activity can handle a view intent for the alipays scheme.
            intent.resolveActivity(context.packageManager) != null
        } catch (e: Exception) {
            false
        }
    }

    fun isWechatInstalled(context: Context): Boolean {
        return try {
            val api = WXAPIFactory.createWXAPI(context, null)
            api.isWXAppInstalled
        } catch (e: Exception) {
            false
        }
    }

    fun isActivityAlive(activity: android.app.Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    fun isValidUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        val uri = Uri.parse(url)
        return !TextUtils.isEmpty(uri.host) && !TextUtils.isEmpty(uri.scheme)
    }
}
