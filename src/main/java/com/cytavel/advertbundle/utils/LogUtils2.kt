package com.cytavel.advertbundle.utils

import android.util.Log

/**
 * The marketing module's log; a message goes under the caller's tag, else under the module's.
 */
object LogUtils2 {

    private const val TAG = "AdvertBundle"

    @JvmStatic
    @JvmOverloads
    fun log(msg: String?, tag: String = TAG) {
        Log.d(tag, msg ?: "")
    }

    @JvmStatic
    @JvmOverloads
    fun info(msg: String?, tag: String = TAG) {
        Log.i(tag, msg ?: "")
    }

    @JvmStatic
    @JvmOverloads
    fun warn(msg: String?, tag: String = TAG) {
        Log.w(tag, msg ?: "")
    }

    /** The advert dialog controller's trace. */
    @JvmStatic
    fun b(msg: String?) {
        Log.d("$TAG-advert", msg ?: "")
    }
}
