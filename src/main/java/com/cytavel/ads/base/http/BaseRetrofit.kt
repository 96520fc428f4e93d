/*
 * Builds a Retrofit instance for a base URL, using the OkHttp client from AdsUtil.adsConfig.
 */
package com.cytavel.ads.base.http

import com.cytavel.ads.utils.AdsUtil
import retrofit2.Retrofit

object BaseRetrofit {

    fun create(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(
                AdsUtil.adsConfig.initOkHttpClient()
            )
            .build()
    }

}
