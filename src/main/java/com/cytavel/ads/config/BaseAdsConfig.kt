/*
 * Joins the Retrofit and AdsConfig contracts and holds mutable shared state: a release flag, login
 * handler, ads info and a nullable OkHttpClient that subclasses may fill.
 */
package com.cytavel.ads.config

import com.cytavel.ads.base.http.RetrofitConfig

import okhttp3.OkHttpClient

abstract class BaseAdsConfig : RetrofitConfig , AdsConfig{


    var isRelease: Boolean = false
    internal var loginHandler: IOnAdsHandler? = null
    var adsInfo: AdsInfo? = null
    var client:OkHttpClient?=null


    fun bindLoginHandler(handler: IOnAdsHandler) {
        loginHandler = handler
    }

    fun bindAdsInfo(adsInfo: AdsInfo) {
        this.adsInfo = adsInfo
    }

}
