/*
 * Shows a platform banner ad inside this template view. bindingData takes the creative bean and
 * loader held by BaseTemplate, registers this view as the loader's listener for that creative,
 * then reuses the loader's current banner view or requests a new one sized to this view. Every ad
 * view goes through checkAdView, which makes it the only child, so hasLoaded reports whether an ad
 * is attached. Failure and close callbacks both call removeItem for the creative, and close also
 * reports through onTemplateCloseAdClick.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.banner.IPLBannerAdLoader
import com.cytavel.ads.platforms.banner.IPLBannerAdLoaderListener
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

/**
 * 区域横条样式
 */
class HBPLBannerAdTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr), IPLBannerAdLoaderListener,
    ITemplate.IPLAdBannerPreload, ITemplate.IPLAdTemplate {

    override var templateType: TemplateType = TemplateType("_temp_banner_ad_")

    /**
     * Becomes true once checkAdView has added an ad view, since nothing else in this class adds
     * children.
     */
    override fun hasLoaded(): Boolean = childCount > 0

    override val view: View get() = this

    override fun bindingData(templateBean: TemplateBean?) {
        // If the creative has no _outAdPlInfo or the loader is not a banner loader, binding stops
        // here and no ad is requested.
        val outAdPlInfo = creativeBean?._outAdPlInfo ?: return
        val adLoader = plNativeAdLoader as? IPLBannerAdLoader ?: return
        val cache = adLoader.getCurrentBannerAd(creativeBean)
        // The listener is registered before any load, so callbacks from loadBanner reach this
        // view. It is also registered when a cached view is reused, so close callbacks still
        // arrive.
        adLoader.setPLBannerAdLoaderListener(creativeBean, this)

        val cacheView = cache?.ads?.view
        if (cacheView != null) {
            "使用缓存View >> ${(cacheView as? ViewGroup)?.childCount} >> ${cacheView.measuredWidth}:${cacheView.measuredHeight}}".logd()
            checkAdView(cacheView)
        } else {
            // The size is only requested once both sides are above zero. The measured pixels are
            // converted with px2dp because the loader takes dp floats.
            if (measuredWidth > 0 && measuredHeight > 0) {
                adLoader.loadBanner(
                    creativeBean,
                    px2dp(measuredWidth).toFloat(), px2dp(measuredHeight).toFloat(),
                    outAdPlInfo.findSlotAdId().orEmpty(),
                    this
                )
            } else {
                // not measured yet: retry once after layout
                post {
                    // This check runs once, from the posted block. If the view is still
                    // unmeasured, nothing is requested until bindingData runs again.
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        adLoader.loadBanner(
                            creativeBean,
                            px2dp(measuredWidth).toFloat(), px2dp(measuredHeight).toFloat(),
                            outAdPlInfo.findSlotAdId().orEmpty(),
                            this
                        )
                    }
                }
            }
        }
    }

    private fun checkAdView(adView: View) {
        // Skips the work when the view is already attached here, so rebinding the same cached view
        // does not remove it and add it back.
        if (adView.parent != this) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            // A view may have only one parent, which is why it is detached from its old container
            // above. Old children are then cleared so only this ad stays.
            if (childCount > 0) {
                removeAllViews()
            }
            addView(adView)
        }
    }

    override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLNativeAd>) {
        checkAdView(result.ads.view)
    }

    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        // A failed load removes the creative's item rather than leaving an empty slot.
        removeItem(creativeBean)
    }

    override fun onAdShown(creativeBean: HBAdCreativeBean) {
    }

    override fun onAdClick(creativeBean: HBAdCreativeBean) {
    }

    override fun onAdClosed(creativeBean: HBAdCreativeBean) {
        // The item is removed first, then the close is reported with a default adapter.
        removeItem(creativeBean)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }
}
