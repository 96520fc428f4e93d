/*
 * Creates Retrofit service proxies from one instance that initEnv must set before any getService
 * call.
 */
package com.cytavel.securitykit.net

import retrofit2.Retrofit

internal object SecurityKitNetClient {

    private lateinit var retrofit2: Retrofit

    fun <T> getService(serviceClass: Class<T>): T = retrofit2.create(serviceClass)

    fun initEnv(retrofit: Retrofit) {
        retrofit2 = retrofit
    }
}
