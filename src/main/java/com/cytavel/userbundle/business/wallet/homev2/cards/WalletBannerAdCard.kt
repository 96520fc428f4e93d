/*
 * Shows a wallet banner ad card whose row count follows the ad result. The first data refresh
 * inflates the banner layout, sets the container's indicator colors and starts loading. The load
 * callbacks then set visibleCount, so getItemCount reports zero rows until the ad loads and one
 * row after a successful load. refresh reloads an existing container, onDestroy releases it, and
 * each valid exposure is tracked.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource

class WalletBannerAdCard : LegoPage() {

    private var inflatedView: View? = null
    private var adContainer: HBContainerAdView? = null
    // null=待定;0=不展示;1=展示
    private var visibleCount: Int? = null

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Uses the inflated banner view when there is one; before loadBannerAd has run, it falls
        // back to an empty View so the holder still has an item view.
        return SimpleViewHolder(inflatedView ?: View(context))
    }

    // 不绑定，显示与否由container本身决定
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}

    /**
     * Example: before either ad callback runs, visibleCount is null, which gives 0 rows;
     * onAdLoaded sets 1 row and onAdFailedToLoad sets 0 rows.
     */
    override fun getItemCount(): Int = visibleCount ?: 0

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    override fun refresh() {
        super.refresh()
        // Reloads only after loadBannerAd has created the container; a refresh before the first
        // data refresh does nothing here.
        adContainer?.loadAdAndCache()
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // The ad is loaded once per container; after onDestroy clears adContainer, the next data
        // refresh inflates the layout and loads again.
        if (adContainer == null) {
            loadBannerAd()
        }
    }

    private fun loadBannerAd() {
        // Inflated against parent for its layout params but not attached to it; if the layout
        // lacks the container id, nothing loads and visibleCount stays null.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.user_wallet_dsl_banner_card, parent, false)
        inflatedView?.findViewById<HBContainerAdView>(R.id.flHotActivityContainer)?.let { ad ->
            ad.indicatorConfig = HBContainerAdView.IndicatorConfig(ad.context).apply {
                selectedIndicatorColor = Color.parseColor("#0088FF")
                unSelectedIndicatorColor = Color.parseColor("#B3D3DAE0")
            }
            adContainer = ad
            ad.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdLoaded() {
                    // Callbacks can arrive while the host activity is closing, so in that case the
                    // card state is left unchanged.
                    if (isActivityFinishing()) {
                        return
                    }
                    ad.visible()
                    visibleCount = 1
                    show()
                }

                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    if (isActivityFinishing()) {
                        return
                    }
                    ad.gone()
                    visibleCount = 0
                    show()
                }
            }).loadAdAndCache()
            adContainer = ad
        }
    }

    private fun isActivityFinishing(): Boolean {
        // True only when context is an Activity that is finishing or destroyed; a null or
        // non-Activity context gives false.
        return (context ?: true).let { it as? Activity }?.let { it.isFinishing || it.isDestroyed } == true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The container is released before the references are cleared, so a later onDataRefresh
        // builds a fresh one.
        adContainer?.onDestroy()
        adContainer = null
        inflatedView = null
    }

    /**
     * Each valid exposure sends one banner expose event.
     */
    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        reportExpose()
    }

    private fun reportExpose() {
        val event = ExposeEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_banner",
            "app_wallet_new_banner",
            1
        )
        UbtTracker.getInstance().track(event)
    }
}
