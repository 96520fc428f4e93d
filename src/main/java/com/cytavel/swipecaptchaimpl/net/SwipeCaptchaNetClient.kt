/*
 * Holds one Retrofit instance set by initEnv and creates service proxies from it. Calling
 * getService before initEnv throws UninitializedPropertyAccessException.
 */
package com.cytavel.swipecaptchaimpl.net

import retrofit2.Retrofit

object SwipeCaptchaNetClient {

    private lateinit var retrofit2: Retrofit

    fun <T> getService(serviceClass: Class<T>): T {
        return retrofit2.create(serviceClass)
    }

    fun initEnv(retrofit: Retrofit) {
        SwipeCaptchaNetClient.retrofit2 = retrofit
    }

}
