/*
 * Loads WalletAccountInfo from the user.wallet.account action through CachedLoader. It builds a
 * WalletInfoRequest with the current location codes on every fetch and awaits its HiResponse.
 */
package com.cytavel.platform.accountinfo.walletaccount

import android.content.Context
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.platform.accountinfo.CachedLoader
import com.cytavel.platform.accountinfo.api.AccountApi
import com.cytavel.platform.accountinfo.api.ApiClient
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoRequest

object WalletAccountLoader : CachedLoader<WalletAccountInfo>() {

    /**
     * 2 * 1000 = 2000, shorter than the 5000 that UserZmxyAccountLoader returns.
     */
    override fun getCacheDuration() = 2 * 1000

    override suspend fun fetchData(context: Context): HiResponse<WalletAccountInfo> {
        return ApiClient.createService(AccountApi::class.java)
                .fetchWalletAccountInfo(WalletInfoRequest().apply {
                    // The codes are copied in at fetch time; otherwise WalletInfoRequest would
                    // send its empty-string defaults.
                    adCode = LocationManager.getInstance().adCode2
                    cityCode = LocationManager.getInstance().cityCode2
                })
                .awaitHiResponse()
    }
}
