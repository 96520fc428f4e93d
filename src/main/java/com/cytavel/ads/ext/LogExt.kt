package com.cytavel.ads.ext

import android.util.Log
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

/**
 * Logging for the ad library: debug lines only when the library runs in debug mode, errors always.
 * The tag defaults to the library's tag.
 */
fun logd(msg: String?, tag: String = AdsBaseConfig.tag()) {
    if (AdsBaseConfig.debuggable()) {
        Log.d(tag, msg.orEmpty())
    }
}

fun String?.logd() = logd(this)

fun loge(msg: String?) {
    Log.e(AdsBaseConfig.tag(), msg.orEmpty())
}

fun loge(tag: String, msg: String?) {
    Log.e(tag, msg.orEmpty())
}

/**
 * Logs an exception message at debug level.
 */
fun showLog(msg: String?) = logd(msg)

@JvmName("logeReceiver")
fun String?.loge() = loge(this)
