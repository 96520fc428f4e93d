/*
 * Process-wide holder for the Application and the active ads config, plus main-thread scheduling
 * helpers. init stores both and sets up field auto-wiring and preferences with the same
 * Application. It must run before anything reads app. Until then, adsConfig is a default instance.
 */
package com.cytavel.ads.utils

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.cytavel.ads.base.http.request.ApiModelFieldAutoWire
import com.cytavel.ads.config.BaseAdsConfig
import com.cytavel.ads.config.DefaultAdsConfig
import com.cytavel.ads.utils.delegate.Preference

object AdsUtil {

    /**
     * Reading this before init throws UninitializedPropertyAccessException.
     */
    lateinit var app: Application

    val DORAEMON_OKHTTP_KEY = "doraemon_okhttp_key"

    var adsConfig: BaseAdsConfig = DefaultAdsConfig()

    /**
     * Lazy, so the main-looper Handler is only built on first use.
     */
    private val UTIL_HANDLER: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun init(application: Application, adsConfig: BaseAdsConfig) {
        this.app = application
        this.adsConfig = adsConfig
        ApiModelFieldAutoWire.init(application)
        Preference.init(application)
    }

    fun runOnUiThread(runnable: Runnable) {
        // On the main thread the runnable runs at once, inline, before this returns. Otherwise it
        // is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            UTIL_HANDLER.post(runnable)
        }
    }

    fun runOnUiThreadDelayed(runnable: Runnable, delayMillis: Long) {
        // Always queues the runnable, even when called on the main thread, so it never runs
        // inline.
        UTIL_HANDLER.postDelayed(runnable, delayMillis)
    }

    /**
     * 是否是关闭DSL页面的地址
     * @param url
     * @return 是否相等
     */
    fun isDSLCloseUrl(url: String): Boolean {
        return url == "cytavel://close"
    }

    fun getSystemCode(): String {
        // "62" is returned when adsInfo is null or its systemCode is null.
        return adsConfig.adsInfo?.systemCode ?: "62"
    }

}
