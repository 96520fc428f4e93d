/*
 * Loads the same WalletAccountInfo model as WalletAccountLoader, but through
 * fetchWalletAccountInfoV2 and the user.wallet.accountV2 action. Its 2000 duration matches the V1
 * loader.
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
import com.cytavel.platform.accountinfo.walletaccount.model.WalletInfoV2Request

object WalletAccountV2Loader : CachedLoader<WalletAccountInfo>() {

    override fun getCacheDuration() = 2 * 1000

    override suspend fun fetchData(context: Context): HiResponse<WalletAccountInfo> {
        return ApiClient.createService(AccountApi::class.java)
                .fetchWalletAccountInfoV2(WalletInfoV2Request().apply {
                    // These assignments run after WalletInfoV2Request's own initializers, which
                    // already read the same two getters.
                    adCode = LocationManager.getInstance().adCode2
                    cityCode = LocationManager.getInstance().cityCode2
                })
                .awaitHiResponse()
    }
}
