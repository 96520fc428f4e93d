/*
 * Builds an ApiService from the Retrofit supplied by the active ads config, exposed as a
 * no-argument factory function.
 */
package com.cytavel.ads.dataservice.datafetcher.api

import com.cytavel.ads.base.http.RetrofitFactory
import com.cytavel.ads.utils.AdsUtil

internal object ApiServiceInitializer :() -> ApiService{
    override fun invoke(): ApiService {
        return RetrofitFactory.create(
            AdsUtil.adsConfig.getRetrofit(),
            ApiService::class.java
        )
    }
}
