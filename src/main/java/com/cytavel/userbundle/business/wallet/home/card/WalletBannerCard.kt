/*
 * Shows a banner advertisement as a single-row lego page with a simple layout, and shows no row
 * until the ad container reports a result. onDataRefresh inflates the banner layout and starts
 * loading when no ad view is held. The listener stores the outcome in adLoadState, which
 * getItemCount turns into zero or one rows, and then calls show(). refresh asks for the ad again
 * only after a failure. onDestroy releases the ad view.
 */
package com.cytavel.userbundle.business.wallet.home.card

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource

class WalletBannerCard : LegoPage() {

    /**
     * Null while the first load is pending, 1 after a successful load and 0 after a failure; the
     * value doubles as the row count.
     */
    private var adLoadState: Int? = null

    private var adView: HBContainerAdView? = null
    private var adItemView: View? = null

    override fun getItemCount() = adLoadState ?: 0

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun refresh() {
        super.refresh()
        // A pending or loaded ad is left alone; only a failed one (state 0) is requested again.
        if (adLoadState == 0) {
            adView?.loadAdAndCache()
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // The check is on adView, so if the layout has no container with that id, adView stays
        // null and every data refresh inflates the layout again.
        if (adView == null) {
            setupAdView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.onDestroy()
        adView = null
        adItemView = null
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Falls back to an empty View when no banner layout has been inflated.
        val view: View = adItemView ?: View(context)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    private fun setupAdView() {

        LayoutInflater.from(context)
            .inflate(R.layout.user_item_wallet_banner_card, parent, false)
            .also { adItemView = it }
            .findViewById<HBContainerAdView>(R.id.flHotActivityContainer)?.also { v ->
                adView = v

                v.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                    override fun onAdLoaded() {
                        // Results that arrive after the hosting Activity is finishing or destroyed
                        // leave the visibility and adLoadState unchanged and do not call show().
                        if (isPageGone) return
                        v.visible()
                        adLoadState = 1
                        show()
                    }

                    override fun onAdFailedToLoad(errorCode: Int, error: String?) {
                        if (isPageGone) return
                        v.gone()
                        adLoadState = 0
                        show()
                    }
                })

                v.loadAdAndCache()

                adView = v
            }
    }

    private val isPageGone: Boolean
        get() {
            val activity = context as? Activity
            // A context that is not an Activity counts as alive.
            return activity != null && (activity.isFinishing || activity.isDestroyed)
        }
}
