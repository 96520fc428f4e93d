/*
 * Supplies a Retrofit instance and builds OkHttp clients from optional interceptors.
 */
package com.cytavel.ads.base.http

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

interface RetrofitConfig {

    fun getRetrofit(): Retrofit

    fun initOkHttpClient(vararg interceptors: Interceptor?): OkHttpClient

}
