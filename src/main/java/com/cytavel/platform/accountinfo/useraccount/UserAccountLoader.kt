package com.cytavel.platform.accountinfo.useraccount

import android.content.Context

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.CachedLoader
import com.cytavel.platform.accountinfo.api.ApiClient
import com.cytavel.platform.accountinfo.api.AccountApi
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import com.cytavel.publicbundle.preference.PreferenceHelper

object UserAccountLoader : CachedLoader<UserAccountInfo>() {
    /**
     * Cache lifetime of 5 * 1000, that is 5000, in the unit CachedLoader expects.
     */
    override fun getCacheDuration(): Int = 5 * 1000

    /**
     * Runs the request and returns the response unchanged; the only side effect is the preference
     * clear on success.
     */
    override suspend fun fetchData(context: Context): HiResponse<UserAccountInfo> {
        val accountApi = ApiClient.createService(AccountApi::class.java)
        val request = UserAccountRequest()
        // Both codes come from the current location; they stay at the request's empty-string
        // defaults only if LocationManager returns empty.
        request.adCode = LocationManager.getInstance().adCode2
        request.cityCode = LocationManager.getInstance().cityCode2
        val response = awaitHiResponse(accountApi.fetchUserAccountInfo(request))
        if (response.isSuccess) {
            val accountStatus = response.data.accountStatus
            // Refunding (-2) and not-activated (-1) accounts keep the marker; every other status,
            // including frozen ones, clears it.
            if (accountStatus != UserAccountInfo.ACCOUNT_STATUS_REFUND && accountStatus != UserAccountInfo.ACCOUNT_STATUS_NOACTIVATE) {
                // Clears the "sp_last_deposit_success" preference file, as FundsCommand does, so a
                // finished deposit no longer counts as paying; failed responses leave it as it is.
                context.getSharedPreferences("sp_last_deposit_success", Context.MODE_PRIVATE).edit().clear().apply()
            }
        }

        return response
    }
}
