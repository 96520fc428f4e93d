/*
 * Renders a single banner ad card in a Lego page. onDataRefresh turns module data into an
 * AdBannerEntity. When that config differs from the stored one, it stores it and calls show(), and
 * getItemCount then reports one item. onBindViewHolder sets the holder's HBContainerAdView ID,
 * indicator colors and margins, then starts the load. boundHolder blocks repeat loads for the same
 * holder until the next data refresh.
 */
package com.cytavel.library.lego.helper.banner

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.rover.R
import com.cytavel.ads.base.AdClickListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.LegoPage
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.library.lego.util.isFlagEnabled
import com.cytavel.library.lego.util.parseColorOrDefault
import com.cytavel.library.lego.core.LayoutEntity
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.banner.model.AdBannerEntity
import com.cytavel.library.lego.helper.banner.model.AdBannerObj
import com.cytavel.library.lego.helper.grid.helper.GridScreenUtils
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * banner广告card
 * 
 */
class AdBannerCard : LegoPage() {

    /**
     * Assigned during bind only when LEGO_OPT_BANNER_CARD is on; otherwise it stays null, so
     * refresh and onDestroy leave the ad view alone.
     */
    private var adView: HBContainerAdView? = null
    private var containerView: View? = null
    // null: the next bind loads the ad
    private var boundHolder: RecyclerView.ViewHolder? = null
    /**
     * Last parsed config, compared in onDataRefresh to detect changes; while null the card has no
     * item.
     */
    private var bannerEntity: AdBannerEntity? = null

    override fun layout(): LayoutEntity {
        return LayoutEntity(LayoutType.SIMPLE)
    }

    override fun getItemCount(): Int {
        return if (bannerEntity != null) 1 else 0
    }

    override fun refresh() {
        super.refresh()
        adView?.let {
            it.loadAdAndCache()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroys the ad view before the references are dropped; the cleared boundHolder makes
        // any later bind load again.
        adView?.onDestroy()
        adView = null
        containerView = null
        bannerEntity = null
        boundHolder = null
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        LegoLog.logLazy { "Banner $key onCreateViewHolder" }
        val view = LayoutInflater.from(context)
            .inflate(R.layout.lego_ad_banner_card, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        // Binds once per holder and data change; onDataRefresh clears boundHolder to force a reload.
        if (holder === boundHolder) {
            return
        }
        // Set even when the holder is not a VH or has no ad view, so that holder is skipped on
        // later binds as well.
        boundHolder = holder
        LegoLog.logLazy { "Banner $key onBindViewHolder position $position id ${bannerEntity?.bannerID}" }
        (holder as? VH)?.let { vh ->
            vh.adView?.let {
                if (isOptBannerCardEnabled()) {
                    adView = it
                }
                it.setAdUnitId(bannerEntity?.bannerID)

                applyIndicatorColors(it)
                applyEdgeInsets(it)

                // Loading starts right after the listener is attached: the view is shown on
                // success and removed from layout on failure. Callbacks that arrive once the host
                // Activity is finishing or destroyed are ignored.
                it.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                    override fun onAdLoaded() {
                        if (isHostDestroyed()) return
                        it.visibility = View.VISIBLE
                    }

                    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                        if (isHostDestroyed()) return
                        it.visibility = View.GONE
                    }
                }).loadAdAndCache()
                it.setOnAdClickListener(object : AdClickListener {
                    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                        reportClick()
                    }

                    override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                    }
                })
            }
        }
    }

    private fun isOptBannerCardEnabled(): Boolean {
        return isFlagEnabled("LEGO_OPT_BANNER_CARD")
    }

    private fun applyIndicatorColors(view: HBContainerAdView) {
        // -1 counts as no usable color; if both are -1 the view keeps its current indicator
        // config.
        val selectedIndicatorColor = bannerEntity?.indicatorSelectColor.parseColorOrDefault(key)
        val defaultIndicatorColor = bannerEntity?.indicatorColor.parseColorOrDefault(key)
        if (-1 == selectedIndicatorColor && -1 == defaultIndicatorColor) {
            return
        }

        // A new config is built each time, so an unset color takes IndicatorConfig's own default
        // rather than an earlier bind's value.
        val config = HBContainerAdView.IndicatorConfig(view.context)
        if (-1 != selectedIndicatorColor) {
            config.selectedIndicatorColor = selectedIndicatorColor
        }
        if (-1 != defaultIndicatorColor) {
            config.unSelectedIndicatorColor = defaultIndicatorColor
        }
        config.horizontalSpace = 4f
        view.indicatorConfig = config
    }

    private fun applyEdgeInsets(view: HBContainerAdView) {
        if (view.layoutParams is ViewGroup.MarginLayoutParams) {
            val edgeInsets = bannerEntity?.parseEdgeInsetsMake()
            // Insets are read as top, bottom, left, right: "8,8,12,12" gives top and bottom 8 and
            // left and right 12 before scaling. Any other input leaves the margins as they are.
            if (edgeInsets?.size == 4) {
                (view.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    topMargin = GridScreenUtils.scaleInt(edgeInsets[0], view.context)
                    bottomMargin = GridScreenUtils.scaleInt(edgeInsets[1], view.context)
                    leftMargin = GridScreenUtils.scaleInt(edgeInsets[2], view.context)
                    rightMargin = GridScreenUtils.scaleInt(edgeInsets[3], view.context)
                }
            }
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Cleared before parsing, so even unchanged or unparsable data lets the next bind reload
        // the ad.
        boundHolder = null
        // Converts moduleData to JSON and back with gs, turning any map or object into
        // AdBannerObj; any error gives null.
        val bean: AdBannerObj? = try {
            moduleData?.let {
                gs.fromJson<AdBannerObj>(
                    gs.toJson(it),
                    AdBannerObjTypeToken().type
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Without a parsed config the method returns here and keeps the previous bannerEntity.
        val config = bean?.bannerConfig ?: return
        LegoLog.logLazy { "Banner $key onDataRefresh 数据有变化 ${bannerEntity != config}" }

        // show() runs only when AdBannerEntity.equals finds a difference.
        if (bannerEntity != config) {
            bannerEntity = config
            show()
        }
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        reportExpose()
    }

    private fun isHostDestroyed(): Boolean {
        // Only an Activity context can count as destroyed; a null or other context gives false.
        return context?.let { ctx ->
            (ctx as? Activity)?.isFinishing == true || (ctx as? Activity)?.isDestroyed == true
        } ?: false
    }

    private fun reportExpose() {
        EngineHolder.getEngine()?.trackExpose("platform", pageKey, key)
    }

    private fun reportClick() {
        EngineHolder.getEngine()?.trackClick("platform", pageKey, "Lego_banner_click")
    }

    /**
     * adView is null if the layout has no bannerView, and then bind configures nothing.
     */
    class VH(view: View) : RecyclerView.ViewHolder(view) {
        var adView: HBContainerAdView? = null
        init {
            adView = view.findViewById(R.id.bannerView)
        }
    }
}
