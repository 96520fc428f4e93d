/*
 * Builds an ApiService the same way as ApiServiceInitializer, but from the Retrofit of a newly
 * created DefaultAdsConfig instead of the active ads config.
 */
package com.cytavel.ads.dataservice.datafetcher.api

import com.cytavel.ads.base.http.RetrofitFactory
import com.cytavel.ads.config.DefaultAdsConfig

internal object DownloadServiceInitializer :() -> ApiService{
    override fun invoke(): ApiService {
        return RetrofitFactory.create(
            DefaultAdsConfig().getRetrofit(),
            ApiService::class.java
        )
    }
}
