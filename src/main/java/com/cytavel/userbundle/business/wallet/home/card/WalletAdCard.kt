/*
 * Shows one advertisement row in a lego list, and shows nothing until the ad container reports a
 * result. onDataRefresh inflates the ad layout once and starts loading. The ad listener stores the
 * outcome in adLoadState, which getItemCount turns into zero or one rows, and then calls start().
 * refresh asks for the ad again only after a failure. onDestroy releases the ad so that a later
 * data refresh builds it again.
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
import com.cytavel.library.lego.LegoCard
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource

class WalletAdCard : LegoCard() {

    /**
     * Null while the first load is pending, 1 after a successful load and 0 after a failure;
     * getItemCount uses it directly as the row count.
     */
    private var adLoadState: Int? = null

    private var adView: HBContainerAdView? = null
    private var adItemView: View? = null

    override fun getItemCount() = adLoadState ?: 0

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // The check is on adItemView, so the layout is inflated and the ad requested once, and
        // again only after onDestroy has cleared it.
        if (adItemView == null) setupAdView()
    }

    private fun setupAdView() {
        LayoutInflater.from(context)
            .inflate(R.layout.user_item_wallet_cards_ads_view, parent, false)
            .also { adItemView = it }
            .findViewById<HBContainerAdView>(R.id.cardAdvertContainer)
            .apply {
                setAdUnitId("YOUR_AD_UNIT_ID")
                setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // Results that arrive after the hosting Activity is finishing or destroyed
                        // change no state and do not call start().
                        if (isPageGone) return
                        visible()
                        adLoadState = 1
                        start()
                    }

                    override fun onAdFailedToLoad(errorCode: Int, error: String?) {
                        super.onAdFailedToLoad(errorCode, error)
                        if (isPageGone) return
                        gone()
                        adLoadState = 0
                        start()
                    }
                })
            }.also {
                it.loadAdAndCache()
                adView = it
            }
    }

    override fun refresh() {
        super.refresh()
        // A pending (null) or loaded (1) ad is left alone; only a failed one is requested again.
        if (adLoadState == 0) {
            adView?.loadAdAndCache()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        adView?.onDestroy()
        adView = null
        adItemView = null
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Falls back to an empty View when the ad layout is not inflated, for example after
        // onDestroy.
        val view: View = adItemView ?: View(context)
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }

    private val isPageGone: Boolean
        get() {
            val activity = context as? Activity
            // A context that is not an Activity counts as alive, so the ad callbacks still run.
            return activity != null && (activity.isFinishing || activity.isDestroyed)
        }
}
