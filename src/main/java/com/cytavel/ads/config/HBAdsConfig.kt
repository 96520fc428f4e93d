/*
 * Keeps the host-supplied hooks in private fields and returns them through the AdsConfig getters.
 * Location queries go through the stored HBAdLocationImpl. The OkHttpClient is created lazily in
 * the shared client field.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.BaseOkHttpClient
import com.cytavel.ads.base.http.request.info.GeoInfo

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit

class HBAdsConfig(private var retrofit: Retrofit) : BaseAdsConfig() {

    private var hbAdUbtReport: HBAdUbtReportImpl? = null
    private var hbAdLocationImpl: HBAdLocationImpl? = null
    private var adRouterHandler: IAdRouterHandler? = null
    private var clickListener:HBAdClickListener?=null

    override fun getRetrofit(): Retrofit {
        return retrofit
    }

    /**
     * Creates the client only on the first call, and later interceptor arguments are ignored. For
     * example, if getOKClient ran first, the client has no interceptors and this call returns it
     * unchanged.
     */
    override fun initOkHttpClient(vararg interceptors: Interceptor?): OkHttpClient {
        if (client==null){
            client=BaseOkHttpClient.create(*interceptors)
        }
        return client!!
    }

    /**
     * Shares the client slot with initOkHttpClient, so whichever of the two runs first decides the
     * interceptors.
     */
    fun getOKClient():OkHttpClient{
        if (client==null){
            client=BaseOkHttpClient.create()
        }
        return client!!
    }

    override fun setLocationImpl(locationImpl: HBAdLocationImpl) {
        hbAdLocationImpl=locationImpl
    }

    /**
     * Always returns a new non-null GeoInfo. With no location source set, ad and city stay null
     * and lat and lon become 0.0.
     */
    override fun getGpsInfo(): GeoInfo? {
        val info = GeoInfo()
        info.apply {
            ad = hbAdLocationImpl?.getAdCode()
            city = hbAdLocationImpl?.getCityCode()
            lat = hbAdLocationImpl?.getLat() ?: 0.0
            lon = hbAdLocationImpl?.getLng() ?: 0.0
        }
        return info
    }


    override fun getLastGpsInfo(): MutableMap<String, String>? {

        return hbAdLocationImpl?.getLastPoi()
    }

    override fun setOnClickListener(listener: HBAdClickListener) {
        clickListener=listener
    }

    override fun getClickListener(): HBAdClickListener? {
       return clickListener
    }

    override fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl) {
        hbAdUbtReport = ubtReportImpl
    }

    override fun getAdUbtReportImpl(): HBAdUbtReportImpl? = hbAdUbtReport

    override fun setAdRouterHandler(handler: IAdRouterHandler) {
        adRouterHandler = handler
    }

    override fun getAdRouterHandler(): IAdRouterHandler? {
        return adRouterHandler
    }

}
