package com.cytavel.userbundle.business.wallet.homev2

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.core.ModuleConverter
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.LegoPage
import com.cytavel.networking.http.core.awaitHiResponseWithFlags
import com.cytavel.router.Router
import com.cytavel.user.service.services.localcity.LocalCityApi
import com.cytavel.userbundle.business.wallet.home.model.api.WalletSpotLightRequest
import com.cytavel.userbundle.business.wallet.home.model.service.WalletService
import com.cytavel.userbundle.business.wallet.homev2.cards.AssetCardModule
import com.cytavel.userbundle.business.wallet.homev2.cards.BankBenefitModule
import com.cytavel.userbundle.business.wallet.homev2.cards.CouponBannerModule
import com.cytavel.userbundle.business.wallet.homev2.cards.MagicBoxModule
import com.cytavel.userbundle.business.wallet.homev2.cards.TopMarketCardModule
import com.cytavel.userbundle.business.wallet.homev2.cards.WalletBannerAdCard
import com.cytavel.userbundle.business.wallet.homev2.cards.WalletHeaderCard
import com.cytavel.userbundle.business.wallet.homev2.cards.WalletPointBannerCard
import com.cytavel.userbundle.business.wallet.homev2.cards.WalletTopEnterCard
import com.cytavel.userbundle.business.wallet.homev2.config.WalletKeys
import com.cytavel.userbundle.business.wallet.homev2.services.WalletDslDataProvider
import com.cytavel.userbundle.business.wallet.homev2.view.WalletDslFragmentFooterView
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The wallet page, lego page "WALLET_V3": its modules come from the wallet service
 * ([WalletDslDataProvider]; the page cache is what the home page preloads) and each module key is
 * shown by its card; modules with a DSL address fall to the engine's DSL card.
 */
class WalletNewDslFragment : BaseFragment() {

    private var lego: Lego? = null
    private val scope by lazy { ScopeHolder() }
    private var spotLightAsked = false

    override fun getContentViewId() = R.layout.user_wallet_new_dsl_fragment

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        val recyclerView = rootView?.findViewById<LegoRecyclerView>(R.id.wallet_dsl_rv) ?: return
        lego = Lego.Builder(recyclerView)
            .setPageKey(PAGE_KEY)
            .setFragment(this)
            .setPreloadListener(WalletDslDataProvider(mActivity))
            .setPrimaryCardFactory(WalletCardFactory())
            .setFooterHolder(WalletDslFragmentFooterView(recyclerView))
            .build()
            .start()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        lego?.resume()
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        lego?.pause()
    }

    override fun onDestroy() {
        lego?.destroy()
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Once the top entries are first shown, asks once for the wallet's spotlights and hands the
     * top-tab one (or none) to the tab page as a "wallet_top_tab" event.
     */
    fun loadDataOnce() {
        if (spotLightAsked) return
        spotLightAsked = true
        val context = context ?: return
        scope.launch {
            val request = WalletSpotLightRequest().apply {
                userNewId = AccountManager.getInstance().getAccountInfo().getUserNewId()
                cityCode = Router.getService(LocalCityApi::class.java)?.getLocalCityInfo(context)?.cityCode ?: ""
            }
            val response = ServiceFactory2.create(WalletService::class.java).getWalletSpotLightData(request)
                .awaitHiResponseWithFlags(unThrow = true)
            val spot = response.data?.firstOrNull { it.moduleKey == WalletKeys.TOP_TAB_KEY }
            val event = Intent(WalletKeys.TOP_TAB_KEY)
            spot?.let { event.putExtra(WalletKeys.BOTTOM_TAB_SPOT_KEY, Gson().toJson(it)) }
            EventBus.getDefault().post(event)
        }
    }

    private inner class WalletCardFactory : ModuleConverter<LegoPage> {
        override fun convert(conversion: ModuleEntity?): LegoPage? = when (conversion?.moduleKey) {
            "wallet_asset" -> WalletHeaderCard()
            "wallet_asset_new" -> AssetCardModule()
            "wallet_icon" -> WalletTopEnterCard().also { it.setFragment(this@WalletNewDslFragment) }
            "wallet_top_marketing" -> TopMarketCardModule()
            "wallet_claimCoupon" -> CouponBannerModule()
            "wallet_bank" -> BankBenefitModule()
            "wallet_banner" -> WalletBannerAdCard()
            "wallet_point_banner" -> WalletPointBannerCard()
            "wallet_magic_box" -> MagicBoxModule()
            else -> null
        }
    }

    companion object {
        const val PAGE_KEY = "WALLET_V3"
    }
}
