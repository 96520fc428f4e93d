/*
 * Shows a points banner ad card whose row count depends on whether its ad loads. The first data
 * refresh inflates the points banner layout, styles the container indicators and starts loading.
 * The load callbacks set visibleCount to 1 or 0 and call show(). Unlike WalletBannerAdCard, this
 * card does not reload on refresh, release the container on destroy or track exposures.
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
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource

class WalletPointBannerCard : LegoPage() {

    private var inflatedView: View? = null
    private var adContainer: HBContainerAdView? = null
    // null=待定;0=不展示;1=展示
    private var visibleCount: Int? = null

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Falls back to an empty View while the layout has not been inflated yet.
        return SimpleViewHolder(inflatedView ?: View(context))
    }

    // 不绑定，显示与否由container本身决定
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}

    /**
     * Zero rows until a load callback sets visibleCount; one row only after onAdLoaded.
     */
    override fun getItemCount(): Int = visibleCount ?: 0

    override fun layout(): LayoutEntity = LayoutEntity(LayoutType.SIMPLE)

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Prevents a second ad load on later data refreshes, because this card never clears
        // adContainer.
        if (adContainer == null) {
            loadBannerAd()
        }
    }

    private fun loadBannerAd() {
        inflatedView = LayoutInflater.from(context).inflate(R.layout.user_wallet_point_banner_card, parent, false)
        // If the layout lacks the points container id, no listener is set and the card keeps zero
        // rows.
        inflatedView?.findViewById<HBContainerAdView>(R.id.pointContainer)?.let { ad ->
            ad.indicatorConfig = HBContainerAdView.IndicatorConfig(ad.context).apply {
                selectedIndicatorColor = Color.parseColor("#0088FF")
                unSelectedIndicatorColor = Color.parseColor("#B3D3DAE0")
            }
            adContainer = ad
            ad.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdLoaded() {
                    // Late callbacks are ignored once the activity is finishing or destroyed, so
                    // visibleCount stays as it was.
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
        // False for a null or non-Activity context; true only for an Activity that is finishing or
        // destroyed.
        return (context ?: true).let { it as? Activity }?.let { it.isFinishing || it.isDestroyed } == true
    }
}
