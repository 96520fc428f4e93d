/*
 * Shows one wallet asset card in a Lego page and turns taps on it into navigation plus click
 * tracking. onDataRefresh parses the raw module data into AssetCardData, sets isExpose on
 * network-sourced data, and calls show(). onBindViewHolder then passes that data to a
 * WalletAssetView and registers this module as its click listener. The goto handlers, called by
 * the view, open a router path or a URL taken from the card data and send a UbtTracker click
 * event, while onValidExpose sends the exposure event. Until the first refresh assetCard is null,
 * so a bind before it passes null to setState.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.router.Router
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetCardData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletAssetView
import com.cytavel.userbundle.business.wallet.homev2.view.interfaces.WalletAssetViewOnClickListener
import com.cytavel.userbundle.url.BundleManager
import com.raizlabs.android.dbflow.StringUtils

internal class AssetCardModule : LegoPage(), WalletAssetViewOnClickListener {
    /**
     * Null before the first refresh and after any refresh whose data fails to parse; the bind and
     * every goto handler read it through safe calls, so null means setState(null) and no URLs to
     * open.
     */
    private var assetCard: AssetCardData? = null
    /**
     * The view last bound; cleared by every data refresh, so the first bind after a refresh and
     * any bind of a different holder call setState, while later rebinds of the same holder skip
     * it and keep the view as it is.
     */
    private var boundView: View? = null

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.LINEAR)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // context!! throws if the page has no context when a holder is created.
        val view = WalletAssetView(context!!, null, 0)
        return SimpleViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Always one row, even when assetCard is null, so the card still renders with
        // setState(null).
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Binds once per refresh and once for each different holder; without this check every
        // scroll rebind would reset the view state.
        if (holder.itemView === boundView) return
        boundView = holder.itemView

        (holder.itemView as? WalletAssetView)?.run {
            setState(assetCard)

            setClickListener(this@AssetCardModule)
        } ?: return
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        boundView = null
        // Passes moduleData through gs.toJson and then gs.fromJson under AssetCardTypeToken's
        // type; any exception is printed and leaves assetCard null, so a malformed payload empties
        // the card rather than ending the refresh.
        assetCard = try {
            val json = gs.toJson(moduleData)
            gs.fromJson<AssetCardData>(json, AssetCardTypeToken().type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Only network-sourced data gets isExpose set; data from other sources keeps whatever
        // value was parsed.
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            assetCard?.apply {
                isExpose = true
            }
        }
        show()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        trackExpose()
    }

    /**
     * Tracks the click, then starts the balance path with a fromPage extra; with no context
     * neither the tracking nor the navigation happens.
     */
    override fun gotoBalance() {
        context?.run {
            trackBalanceClick()
            Router.createPathRequest(this, "/wallet_balance/v2")
                .putExtra("fromPage", "WalletAssetCard")
                .start()
        }
    }

    /**
     * Opens the first pit's URL and only afterwards tracks the click with its title; an empty or
     * missing URL returns before both, and a missing title skips only the tracking.
     */
    override fun gotoLoans() {
        val ctx = context ?: return
        val url = assetCard?.customerPit1?.url
        if (url.isNullOrEmpty()) return
        UrlRouter.with(ctx)
            .load(url)
            .open()

        assetCard?.customerPit1?.title?.run {
            trackRightFirstClick(this)
        }
    }

    /**
     * Same flow as gotoLoans, using customerPit2 and the second right-side click event.
     */
    override fun gotoInsurance() {
        val ctx = context ?: return
        val url = assetCard?.customerPit2?.url
        if (url.isNullOrEmpty()) return
        UrlRouter.with(ctx)
            .load(url)
            .open()

        assetCard?.customerPit2?.title?.run {
            trackRightSecondClick(this)
        }
    }

    override fun gotoCoupons() {
        val ctx = context ?: return
        Router.openPath(ctx, "/user/myCoupon")
        trackCouponClick()
    }

    override fun gotoBounty() {
        val ctx = context ?: return

        // The env name becomes a path segment only when non-empty: a name of test gives
        // test/latest/ in the URL below, while an empty name leaves just latest/.
        val srvEnv: String = BundleManager.getInstance().getBundle().getEnvConfig().getEnvName()
        var env = ""
        if (StringUtils.isNotNullOrEmpty(srvEnv)) {
            env = "$srvEnv/"
        }
        val loans = "https://m.bikeapp.example/AppPlatformH5/${env}latest/pr_index_bounty.html#/bounty"
        // Tracked before opening; this URL is never empty, so the page opens whenever a context
        // exists.
        trackPointsClick()
        UrlRouter.with(ctx)
                .load(loans)
                .open()
    }

    override fun gotoRedEnvelope() {
        context?.run {
            trackRedBagClick()
            Router.createPathRequest(this, "/wallet_balance/v2")
                    .putExtra("fromPage", "WalletAssetCard")
                    .start()
        }
    }

    override fun gotoRideCards() {
        val ctx = context ?: return
        // The click is tracked even when rideCardUrl is null or empty and nothing opens.
        trackBikeCardClick()
        val url = assetCard?.rideCardUrl
        if (!url.isNullOrEmpty()) {
            UrlRouter.with(ctx)
                .load(url)
                .open()
        }
    }

    override fun gotoGlance() {
        // Tracking runs first and unconditionally; the banner opens only when its URL is non-empty
        // and a context exists.
        trackBikeCardBannerClick()
        val ctx = context
        val glance = assetCard?.walletTwoWheelMarketingData?.url ?: ""
        if (glance.isNotEmpty() && ctx != null) {
            UrlRouter.with(ctx)
                    .load(glance)
                    .open()
        }
    }

    override fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?) {
        val ctx = context ?: return

        UrlRouter.with(ctx)
                .load(url)
                .open()
    }
    
    private fun trackExpose() {
        val ubtEvent = ExposeEvent("platform", "app_wallet_new", "app_wallet_new_asset_new", "app_wallet_new_asset_new", 1)
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * Each click helper sends one ClickButtonEvent under the same first two ids and differs only
     * in the third.
     */
    private fun trackBalanceClick() {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_money")
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun trackRightSecondClick(businessName: String) {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_asset_right_second")
        ubtEvent.putBusinessInfo("business_name", businessName)
        UbtTracker.getInstance().track(ubtEvent)
    }

    /**
     * Attaches the pit title as business_name to the first right-side click event.
     */
    private fun trackRightFirstClick(businessName: String) {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_asset_right_first")
        ubtEvent.putBusinessInfo("business_name", businessName)
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun trackCouponClick() {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_usecoupon")
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun trackPointsClick() {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_points")
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun trackRedBagClick() {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_redbags")
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun trackBikeCardClick() {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_my_bikecard")
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun trackBikeCardBannerClick() {
        val ubtEvent = ClickButtonEvent("platform", "app_wallet_new", "app_wallet_new_bikecardBanner")
        UbtTracker.getInstance().track(ubtEvent)
    }
}
