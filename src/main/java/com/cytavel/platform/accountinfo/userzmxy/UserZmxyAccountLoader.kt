/*
 * Fetches UserZmxyAccountInfo through CachedLoader: fetchData builds an AccountApi service, puts
 * the current location codes on a fresh UserZmxyAccountRequest, and suspends until the HiResponse
 * arrives.
 */
package com.cytavel.platform.accountinfo.userzmxy

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.CachedLoader
import com.cytavel.platform.accountinfo.api.AccountApi
import com.cytavel.platform.accountinfo.api.ApiClient
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountInfo
import com.cytavel.platform.accountinfo.userzmxy.model.UserZmxyAccountRequest

object UserZmxyAccountLoader : CachedLoader<UserZmxyAccountInfo>(){
    /**
     * 5 * 1000 = 5000, which is longer than the 2000 that both wallet loaders return.
     */
    override fun getCacheDuration(): Int {
        return 5 * 1000
    }

    override suspend fun fetchData(context: Context): HiResponse<UserZmxyAccountInfo> {
        val api = ApiClient.createService(AccountApi::class.java)
        val request = UserZmxyAccountRequest()
        request.apply {
            // The codes are read from the LocationManager singleton on every fetch, so each
            // request carries the location current at that moment.
            adCode = LocationManager.getInstance().adCode2
            cityCode = LocationManager.getInstance().cityCode2
        }
        return api
                .fetchUserZmxyAccountInfo(request)
                .awaitHiResponse()
    }
}
