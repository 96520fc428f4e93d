/*
 * Declares the contract between splash screens and a splash ad data provider. preloadAds fetches
 * ahead of time and answers through IProviderPreloadCallback. loadAds later delivers the final
 * result through the IProviderCallback registered with setProviderCallback. Params carries the
 * request settings, and IPreloadAdResult lets whoever received the preload report the show
 * outcome.
 */
package com.cytavel.ads.widget.splash.hotsplash.provider

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean

interface IHBSplashAdDataProvider {

    /// 定义一些数据

    interface IProviderCallback {
        fun onSuccess(adSourcesBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean)
        fun onFailed(code: Int, msg: String)
        fun onHandleInvalidAds(adSourcesBean: HBAdSourcesBean, invalidAds: List<HBAdCreativeBean>?)
    }

    class Params(
        val adUnitID: String
    ) {
        /**
         * 开屏类别
         */
        var splashType: Int = 0

        /**
         * 超时时间
         */
        var timeout: Long = 0

        /**
         * 来源页面ID
         */
        var fromPageID: String = ""

        var request: HBAdRequest? = null

        /**
         * Filled by the provider inside preloadAds, not by callers; it stays empty until then.
         */
        internal var sessionID: String = "";

        override fun toString(): String {
            // Compact log form in the order type, timeout, page, unit and session, for example
            // "[2-3000-(home)-(unit1)-(abc)]".
            return "[$splashType-$timeout-(${fromPageID})-($adUnitID)-($sessionID)]"
        }
    }

    interface IProviderPreloadCallback {
        fun onFailed(code: Int, msg: String)
        fun onSuccess(result: IPreloadAdResult)
    }

    interface IPreloadAdResult {
        fun doCallShowSuccess()
        fun doCallShowFailed(msg: String)
    }

    // ---------------------------------动作-----------------------------------------------------
    fun setProviderCallback(callback: IProviderCallback)
    fun getSessionID(): String

    /**
     * 预加载数据
     */
    fun preloadAds(params: Params, callback: IProviderPreloadCallback?)
    fun loadAds(params: Params)


}
