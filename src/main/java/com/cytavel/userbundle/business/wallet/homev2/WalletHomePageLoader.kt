package com.cytavel.userbundle.business.wallet.homev2

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.HomePageLoadListener
import com.cytavel.userbundle.business.wallet.homev2.services.WalletModulePreloader

/**
 * The wallet's home-page service (registered as "WalletHomePageLoadCallback"): once the home page
 * has loaded, warms the wallet page's cached modules ("WALLET_V3") so the wallet tab opens fast.
 */
class WalletHomePageLoader : HomePageLoadListener {

    override fun afterHomePageLoad(context: Context) {
        WalletModulePreloader.preload("WALLET_V3", context)
    }
}
