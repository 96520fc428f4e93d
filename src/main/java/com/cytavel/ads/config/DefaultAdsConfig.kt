/*
 * Gives an AdsConfig whose host hooks all do nothing. Setters drop their argument and getters
 * return null, so only the networking methods do real work.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.BaseOkHttpClient
import com.cytavel.ads.base.http.BaseRetrofit
import com.cytavel.ads.base.http.request.info.GeoInfo

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit

class DefaultAdsConfig : BaseAdsConfig() {

    override fun getRetrofit(): Retrofit {
       // Builds a new Retrofit on every call for one fixed base URL.
       return BaseRetrofit.create("https://api.service.example/api/")
    }

    /**
     * Makes a new client on each call and never stores it in the inherited client field.
     */
    override fun initOkHttpClient(vararg interceptors: Interceptor?): OkHttpClient {
        return BaseOkHttpClient.create(*interceptors)
    }

    override fun setAdUbtReportImpl(ubtReportImpl: HBAdUbtReportImpl) {

    }

    override fun getAdUbtReportImpl(): HBAdUbtReportImpl? {
        return null
    }

    override fun getAdRouterHandler(): IAdRouterHandler? {
        return null
    }

    override fun setLocationImpl(locationImpl: HBAdLocationImpl) {

    }

    override fun getGpsInfo(): GeoInfo? {
        return null
    }

    override fun getLastGpsInfo(): MutableMap<String, String>? {
        return null
    }

    override fun setOnClickListener(listener: HBAdClickListener) {

    }

    override fun getClickListener(): HBAdClickListener? {
        return null
    }

}
