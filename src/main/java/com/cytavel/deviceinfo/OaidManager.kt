/*
 * Supplies the device oaid to callers on the main thread and keeps the latest answer in the shared
 * cachedResult. requestOaid first tries that in-memory value, then, if clipboardEnabled, the oaid
 * stored by DeviceInfoStore, and only then registers the callback and starts OaidSdk.
 * ResultDispatcher takes the SDK answer, records its code, stores a non-empty oaid and sends it to
 * every registered callback through postResult.
 */
package com.cytavel.deviceinfo

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.deviceinfo.callback.OaidCallback
import com.cytavel.deviceinfo.oaid.InitTracker
import com.cytavel.deviceinfo.oaid.OaidListener
import com.cytavel.deviceinfo.oaid.OaidResult
import com.cytavel.deviceinfo.oaid.OaidSdk
import com.cytavel.deviceinfo.oaid.transfer.CertEventReporter
import com.cytavel.deviceinfo.util.DeviceInfoStore

object OaidManager {

    var fromClipboard = false

    /** 是否允许直接使用本地缓存的 oaid */
    var clipboardEnabled = false

    /**
     * Shared with OaidSdk, which writes the init code and message here; postResult writes the
     * oaid.
     */
    var cachedResult = OaidResult(-9182731, null)
    /**
     * Callbacks stay registered after delivery, so each later SDK result also reaches every
     * earlier callback.
     */
    private val listeners = ArrayList<OaidCallback>()

    fun requestOaid(application: Application, callback: OaidCallback?) {
        val oaid = cachedResult.oaid
        if (oaid.isNullOrBlank()) {
            val cacheOaid = DeviceInfoStore.getOaid(application)
            // getOaid returns an empty string both when nothing is stored and when the placeholder
            // oaid is stored, so either case goes on to the SDK.
            if (clipboardEnabled && !TextUtils.isEmpty(cacheOaid)) {
                cachedResult.code = 0
                fromClipboard = true // 标记 oaid 是从本地缓存读取的
                InitTracker.markReadFromCache(application)
                postResult(callback, cacheOaid)
            } else {
                fromClipboard = false
                registerAndFetch(application, callback)
            }
        } else {
            postResult(callback, cachedResult.oaid)
        }
        TextClickLinkDeserializer.getInstance(application)
    }

    /** 注册并请求 oaid */
    fun registerAndFetch(context: Context, callback: OaidCallback?) {
        synchronized(listeners) {
            // Duplicate callbacks are dropped, so a callback gets one post per result.
            if (callback != null && !listeners.contains(callback)) {
                listeners.add(callback)
            }
        }
        // A new dispatcher is passed on every call; once the SDK has been initialized, OaidSdk
        // answers it at once with the cached oaid.
        OaidSdk.initSdk(context, ResultDispatcher(context))
    }

    /** 分发 oaid 获取的结果给所有注册了监听的 OaidCallback */
    private class ResultDispatcher(private val context: Context) : OaidListener {
        override fun onResult(oaid: String?) {
            if (oaid.isNullOrEmpty()) {
                // An empty result is recorded with the code the SDK uses for unsupported devices,
                // unless initSdk has already recorded its init-failure code.
                if (cachedResult.code != 1) {
                    cachedResult.code = 1008612
                }
            } else {
                cachedResult.code = 0
                DeviceInfoStore.saveOaid(context, oaid)
            }
            synchronized(listeners) {
                for (callback in listeners) {
                    postResult(callback, oaid)
                }
            }
        }
    }

    private fun postResult(callback: OaidCallback?, oaid: String?) {
        // The oaid is kept even when callback is null, so a later requestOaid that sees a
        // non-blank value skips the SDK.
        cachedResult.oaid = oaid
        if (callback != null) {
            Handler(Looper.getMainLooper()).post { deliverOaid(oaid, callback) }
        }
    }

    private fun deliverOaid(oaid: String?, callback: OaidCallback) {
        CertEventReporter.reportException(oaid.isNullOrBlank())
        callback.onGetOAID(oaid)
    }
}
