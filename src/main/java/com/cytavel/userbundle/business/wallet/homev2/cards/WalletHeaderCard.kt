/*
 * Renders the wallet header row from asset data and sends its button clicks to wallet pages,
 * tracking each click. onDataRefresh converts module data into AssetData, marks the card for
 * rebinding, reports a money exposure when the data comes from the network, and calls show().
 * onBindViewHolder pushes the data into a single WalletHeaderView once per refresh and remembers
 * the last bound view so it can skip repeat binds. Each goto handler opens a route or URL and then
 * tracks a ClickButtonEvent.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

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
import com.cytavel.userbundle.business.wallet.homev2.model.entity.AssetData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletHeaderView
import com.cytavel.userbundle.url.BundleManager

class WalletHeaderCard : LegoPage(), WalletHeaderView.OnClickListener {

    /**
     * Set by each data refresh and cleared by the next bind; together with boundHeaderView it
     * decides whether a bind can be skipped.
     */
    private var needsBind = false

    /**
     * The header view that last received state; a different view is always bound, even when
     * needsBind is false.
     */
    private var boundHeaderView: WalletHeaderView? = null

    /**
     * Lets the owner force a rebind of an already bound header view, or cancel the pending one.
     */
    fun setNeedsBind(needsBind: Boolean) {
        this.needsBind = needsBind
    }

    fun getNeedsBind(): Boolean {
        return needsBind
    }

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.LINEAR)
    }

    override fun getItemCount() = 1

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        needsBind = true
        // Round-trips moduleData through gs.toJson and gs.fromJson with AssetDataToken's type;
        // null moduleData or any exception leaves assetData null, and that null is still passed to
        // the view.
        assetData = try {
            moduleData?.let { gs.toJson(it) }?.let { gs.fromJson<AssetData>(it, AssetDataToken().type) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Only network-sourced data reports the money exposure and has isExpose set on the parsed
        // data; other sources skip both steps.
        if (LegoDataSource.NET_DATA_SOURCE == legoDataSource) {
            reportMoneyExpose()
            assetData?.isExpose = true
        }
        show()
    }

    private var assetData: AssetData? = null

    /**
     * Tracks the asset exposure on each valid exposure, separately from the money exposure sent in
     * onDataRefresh.
     */
    override fun onValidExpose(position: Int) {
        reportAssetExpose()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Needs a non-null context; the view starts empty and receives its state in
        // onBindViewHolder.
        val view = WalletHeaderView(context!!, null, 0)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Example: after a refresh, the first bind sets the state and clears the flag; binding the
        // same view again returns early, while a newly created view is still bound.
        if (!needsBind && holder.itemView === boundHeaderView) {
            return
        }
        // Cleared before binding, so one data refresh causes at most one setState call per header view.
        needsBind = false
        val headerView = holder.itemView as? WalletHeaderView ?: return
        boundHeaderView = headerView
        headerView.setState(assetData)
        headerView.setClickListener(this)
    }

    private fun reportMoneyExpose() {
        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "platform_app.money",
            "platform_app.money",
            1
        )
        UbtTracker.getInstance().track(event)
    }

    private fun reportAssetExpose() {
        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_asset",
            "app_wallet_new_asset",
            1
        )
        UbtTracker.getInstance().track(event)
    }

    override fun onDestroy() {
        // With the reference dropped, the next bind always applies state, whichever view it gets.
        boundHeaderView = null
        super.onDestroy()
    }

    override fun gotoCheckBill() {
        Router.openPath(context, "/consumer/details")
        val event = ClickButtonEvent("platform", "app_wallet_new", "platform_app.bill")
        UbtTracker.getInstance().track(event)
    }

    /**
     * Opens the same balance page as gotoRedpacket and marks this card as the origin; only the
     * tracked button code differs.
     */
    override fun gotoBalance() {
        Router.createPathRequest(
            context,
            "/wallet_balance/v2"
        ).putExtra("fromPage", "WalletDslHeaderCard").start()
        val event = ClickButtonEvent("platform", "app_wallet_new", "platform_app.money")
        UbtTracker.getInstance().track(event)
    }

    override fun gotoMoreCoupon() {
        Router.openPath(context, "/user/myCoupon")
        val event = ClickButtonEvent("platform", "app_wallet_new", "platform_app.usecoupon")
        UbtTracker.getInstance().track(event)
    }

    override fun gotoReward() {
        val bundle = BundleManager.getInstance().getBundle()
        // The env name becomes an optional path segment: "uat" yields "uat/" before "latest/",
        // while an empty name adds nothing.
        var token = bundle.getEnvConfig().getEnvName()
        if (token.isNotEmpty()) {
            token = "$token/"
        }
        val url = "https://m.app.example/AppPlatformH5/$token" +
                "latest/pr_index_bounty.html#/bounty"
        UrlRouter.with(context!!).url(url).start()
        val event = ClickButtonEvent("platform", "app_wallet_new", "platform_points")
        UbtTracker.getInstance().track(event)
    }

    override fun gotoRedpacket() {
        Router.createPathRequest(
            context,
            "/wallet_balance/v2"
        ).putExtra("fromPage", "WalletDslHeaderCard").start()
        val event = ClickButtonEvent("platform", "app_wallet_new", "platform_app.redbags")
        UbtTracker.getInstance().track(event)
    }

    override fun gotoRideCard() {
        // Opens the ride card page only when asset data with a ride card link exists, but the click
        // event is tracked in every case.
        val rideCardUrl = assetData?.rideCardUrl
        if (rideCardUrl != null) {
            UrlRouter.with(context!!).url(rideCardUrl).start()
        }
        val event = ClickButtonEvent("platform", "app_wallet_new", "platform_bikecard")
        UbtTracker.getInstance().track(event)
    }

    override fun gotoBuyCard(url: String?, buttonLab: String?, cardType: Int, groupCode: String?) {
        UrlRouter.with(context!!).url(url).start()
        // cardType 1 maps to the bike card code; every other value maps to the e-bike card code.
        val buttonLocationCode = when (cardType) {
            1 -> "platform_APP_wallet_bikecard"
            else -> "platform_APP_wallet_evbikecard"
        }
        val event = ClickButtonEvent("platform", "app_wallet_new", buttonLocationCode)
        // A null label or group code is sent as an empty string, so both business keys are always
        // present.
        event.putBusinessInfo("button", buttonLab ?: "")
        event.putBusinessInfo("groupCode", groupCode ?: "")
        UbtTracker.getInstance().track(event)
    }
}
