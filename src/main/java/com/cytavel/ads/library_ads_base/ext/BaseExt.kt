package com.cytavel.ads.library_ads_base.ext

import android.app.Activity
import android.content.res.Resources
import android.util.Log
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig

/**
 * Runs the block and logs instead of throwing, so a failing listener cannot break an SDK callback.
 */
inline fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        Log.e(AdsBaseConfig.tag(), e.toString())
    }
}

fun logd(msg: String?) {
    if (AdsBaseConfig.debuggable()) {
        Log.d(AdsBaseConfig.tag(), msg.orEmpty())
    }
}

fun Float.getDp2px(): Float = this * Resources.getSystem().displayMetrics.density

/**
 * An activity that can still show UI: neither finishing nor destroyed.
 */
fun Activity.isValid(): Boolean = !isFinishing && !isDestroyed
