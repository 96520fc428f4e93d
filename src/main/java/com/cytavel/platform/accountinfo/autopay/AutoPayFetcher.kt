/*
 * Plugs the auto-pay status request into CachedLoader. fetchData posts an AutoPayRequest tagged
 * with the current location codes and returns the result of awaitHiResponse. getCacheDuration
 * supplies the cache lifetime that CachedLoader applies.
 */
package com.cytavel.platform.accountinfo.autopay

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.CachedLoader
import com.cytavel.platform.accountinfo.autopay.model.AutoPayInfo
import com.cytavel.platform.accountinfo.autopay.model.AutoPayRequest
import com.cytavel.platform.accountinfo.api.AccountApi
import com.cytavel.platform.accountinfo.api.ApiClient

/**
 * desc   : auto pay 用户免密支付
 */
object AutoPayFetcher : CachedLoader<AutoPayInfo>() {

    override fun getCacheDuration(): Int {
        return 3000
    }

    override suspend fun fetchData(context: Context): HiResponse<AutoPayInfo> {
        val api = ApiClient.createService(AccountApi::class.java)

        // The location codes are read each time a request is built, so every fetch uses
        // LocationManager's values at that moment.
        val request = AutoPayRequest().apply {
            adCode = LocationManager.getInstance().adCode2
            cityCode = LocationManager.getInstance().cityCode2
        }

        return api.fetchAutoPayInfo(request).awaitHiResponse()
    }

}
