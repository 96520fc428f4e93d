/*
 * Shows a single promotion ad on the home page when the module's ad metrics yield one, and hides
 * it otherwise. onDataRefresh parses the metrics and, if ads are present, builds a slot and loads
 * through a reused loader. onLoadSuccess stores the ad, switches to MARKETING_STATUS and calls
 * show(), while failure or empty data goes through changeToDefaultStatus. onBindViewHolder then
 * binds the ad or reverts the view, skipping work when nothing changed. Every state change is
 * reported as homepage_marketing_event, and a repeat of the last sent event is dropped.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.promotion.HBPromotionAdSlot
import com.cytavel.ads.widget.promotion.HBPromotionView
import com.cytavel.ads.widget.promotion.IHBPromotionLoader
import com.cytavel.ads.widget.promotion.ads.IHBPromotionAd
import com.cytavel.ads.widget.promotion.listener.IHBPromotionViewListener
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource

class PromotionMarketingModule : LegoPage() {
    companion object {
        private const val DEFAULT_STATUS = 1

        private const val MARKETING_STATUS = 2
    }

    private var status = DEFAULT_STATUS

    /**
     * 0 matches neither mode, so the first bind is never skipped.
     */
    private var lastStatus = 0

    private var view: View? = null

    private var loader: IHBPromotionLoader? = null

    private var marketingAdView: HBPromotionView? = null

    private var ads: IHBPromotionAd? = null

    /**
     * The ad bound at the last bind; hasChanged against the new ad decides whether to rebind.
     */
    private var lastAds: IHBPromotionAd? = null

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val curr = lastAds
        val currentStatus = status
        val newData = ads
        // Skips only when the status is unchanged and both ads are non-null and unchanged; a null
        // on either side always rebinds.
        if (currentStatus == lastStatus && curr != null && newData != null && !curr.hasChanged(newData)){
            return
        }

        lastStatus = currentStatus
        lastAds = newData

        // A cleared ad hides the view whatever the status.
        if (newData == null) {
            revert()
            return
        }
        val adView = marketingAdView

        when(currentStatus){
            DEFAULT_STATUS -> {
                revert()
            }
            MARKETING_STATUS -> {
                adView?.visible()
                adView?.bindPromotionAd(newData)
                // For the same ad this repeats the values sent from onLoadSuccess, so the dedup in
                // sendMarketingAction drops it.
                sendMarketingAction(true, newData.themeColor, newData.headerImageResource?.url)
            }
        }

    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.ad_view_home_page_center_marketing, parent, false).also {
            view = it
            marketingAdView = it.findViewById(R.id.container_ad_view)
        })
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        if (moduleData == null) {
            changeToDefaultStatus()
            return
        }
        val bean = try {
            gs.fromJson<HBAdMetricsBean?>(gs.toJson(moduleData), AdMetricsTypeToken().type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // A null parse result or an empty adm list means there is no promotion.
        if (bean == null || bean.adm.isNullOrEmpty()) {
            changeToDefaultStatus()
        } else {
            doRefreshPromotionView(bean)
        }
    }

    private fun doRefreshPromotionView(adMetrics: HBAdMetricsBean){
        val currentContext = this.context ?: return
        val adSlot = HBPromotionAdSlot.Builder()
            .setMainAdUnitId(MarketingIds.PROMOTION_SLOT_ID)
            .setAdSource(adMetrics)
            .setMainWidth(HBUIDisplayHelper.getScreenWidth(currentContext) - DpUtils.dpToPxV2(currentContext, 12f) * 2)
            .setHasOnlyLoad(true)
            .build(currentContext)

        // The loader is created once, reused across refreshes and released in onDestroy.
        val currentLoader = loader ?: HBPromotionView.createLoader(currentContext)
        loader = currentLoader
        currentLoader.loadAds(adSlot, object : IHBPromotionViewListener {
            override fun onLoadSuccess(ads: IHBPromotionAd) {
                // State is set before show() so the rebind sees the new ad and mode.
                status = MARKETING_STATUS
                this@PromotionMarketingModule.ads = ads
                show()

                sendMarketingAction(
                    true,
                    ads.themeColor,
                    ads.headerImageResource?.url
                )
            }

            override fun onLoadFailed(code: Int, msg: String) {
                changeToDefaultStatus()
            }
        })
    }

    private fun revert() {
        val adView = marketingAdView
        adView?.gone()
        sendMarketingAction(false, null, null)
    }

    private fun changeToDefaultStatus() {
        ads = null
        // Nulling ads sends the next bind down the revert path.
        status = DEFAULT_STATUS
        show()
        sendMarketingAction(false, null, null)
    }

    // 用于判断事件是否发生了变化
    var lastEventIsShow : Boolean? = null
    var lastEventTopColor : String? = null
    var lastEventBgImageUrl : String? = null
    /**
     * Sends only when the show flag, color or image URL differs from the last event; null and
     * empty values both leave their keys out of the bundle but still count as different for this
     * check.
     */
    private fun sendMarketingAction(isShow: Boolean?, topColor: String?, bgImageUrl: String?){
        if (lastEventIsShow == isShow && lastEventTopColor == topColor && lastEventBgImageUrl == bgImageUrl){
            return
        }
        lastEventIsShow = isShow
        lastEventTopColor = topColor
        lastEventBgImageUrl = bgImageUrl
        val data = Bundle().apply {
            putBoolean("withPromotion", isShow ?: false)
            if (!topColor.isNullOrEmpty()) {
                putString("topColor", topColor)
            }
            if (!bgImageUrl.isNullOrEmpty()) {
                putString("bgImage", bgImageUrl)
            }
        }
        sendEvent("homepage_marketing_event", data)
    }

    override fun onDestroy() {
        loader?.release()
        super.onDestroy()
    }


}
