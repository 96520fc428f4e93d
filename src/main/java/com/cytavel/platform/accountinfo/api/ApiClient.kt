/*
 * Holds one shared Retrofit instance; setRetrofit must run before createService, otherwise the
 * lateinit access throws.
 */
package com.cytavel.platform.accountinfo.api

import retrofit2.Retrofit

object ApiClient {

    private lateinit var retrofit2: Retrofit

    fun <T> createService(serviceClass: Class<T>): T {
        return retrofit2.create(serviceClass)
    }

    fun setRetrofit(retrofit: Retrofit) {
        retrofit2 = retrofit
    }

}
