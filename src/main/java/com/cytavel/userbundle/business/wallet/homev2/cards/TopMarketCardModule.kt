/*
 * Shows a top marketing ad card as a single-row lego module. The first data refresh inflates the
 * card, sets up the ad container's indicator and close-icon styling and starts loading. Later
 * refreshes only reload the existing container. The load result sets itemCount to 1 or 0 and calls
 * show(), so the row appears only once an ad has loaded. Exposure is tracked each time the page
 * reports a valid exposure.
 */
package com.cytavel.userbundle.business.wallet.homev2.cards

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.ext.getDp2px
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

class TopMarketCardModule : LegoPage() {

    /**
     * Stays null until the first load result arrives, and getItemCount reports 0 rows until then.
     */
    private var itemCount: Int? = null
    private var cardView : View? = null
    private var adContainer : HBContainerAdView? = null


    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun getItemCount(): Int {
        return itemCount ?: 0
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        viewType: Int
    ) {

    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
       // Falls back to an empty View if the card has not been inflated yet.
       return SimpleViewHolder(cardView ?: View(context))
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)

        // adContainer is set only when the inflated layout contains the container view, so without
        // it each refresh inflates the card again.
        if(adContainer == null){
            setupAdCard()
        }else{
            adContainer?.loadAdAndCache()
        }
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)

        trackExpose()
    }

    private fun setupAdCard(){
        val root = LayoutInflater.from(context)
            .inflate(R.layout.user_wallet_top_market_card, parent,false)
        cardView = root
        val adContainer = root.findViewById<HBContainerAdView>(R.id.top_market_container)
        adContainer?.run {
            val indicatorConfig = HBContainerAdView.IndicatorConfig(context)
            indicatorConfig.selectedIndicatorColor = Color.parseColor("#0088FF")
            indicatorConfig.unSelectedIndicatorColor = Color.parseColor("#B3D3DAE0")

            this.indicatorConfig = indicatorConfig

            val clipConfig = HBContainerAdView.ClipConfig()
            clipConfig.sideCenter = true
            clipConfig.isIconInternalContainer = true

            clipConfig.width = 10.getDp2px()
            clipConfig.height = 10.getDp2px()
            clipConfig.mainShaftMargin = 12.getDp2px()
            clipConfig.closeResource = R.drawable.wallet_top_banner_close
            this.clipConfig = clipConfig

            // The field is assigned before loading starts, so a refresh during the load reloads
            // this container instead of inflating another card.
            this@TopMarketCardModule.adContainer = this
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener(){
                override fun onAdLoaded() {
                    // Skips view and row-count changes when the activity is already finishing or
                    // destroyed.
                    if (isActivityDestroyed()) return
                    visible()
                    itemCount = 1
                    this@TopMarketCardModule.show()
                }

                override fun onAdFailedToLoad(errCode: Int, errMsg: String?) {
                    if (isActivityDestroyed()) return
                    gone()
                    itemCount = 0
                    this@TopMarketCardModule.show()
                }
            }).loadAdAndCache()
        }
    }

    /**
     * Returns false when context is null or is not an Activity, so callbacks still update the card
     * in those cases.
     */
    private fun isActivityDestroyed(): Boolean {
        val activity = context ?: return false
        return activity is Activity && (activity.isFinishing || activity.isDestroyed)
    }

    private fun trackExpose(){
        val exposeEvent = ExposeEvent(
            "platform",
            "app_wallet_new",
            "app_wallet_new_top_marketing",
            "app_wallet_new_top_marketing",
            1
        )

        UbtTracker.getInstance().track(exposeEvent)
    }
}
