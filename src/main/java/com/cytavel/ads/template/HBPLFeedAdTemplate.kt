/*
 * Shows a platform feed ad inside this template view. bindingData gets the creative bean and a
 * feed loader from BaseTemplate, subscribes this view to the loader for that creative, and reuses
 * the loader's cached feed view when one exists. Otherwise loadFeedAd asks for a new ad at this
 * view's measured size in dp, retrying once after a post if the view is not measured yet. Loaded
 * views pass through checkAdView, which keeps exactly one child. On failure or close the
 * creative's item is removed, and a close is also reported through onTemplateCloseAdClick.
 */
package com.cytavel.ads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.cytavel.ads.adapters.DefaultAdsItemClosedAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.OutAdPlInfo
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.ext.px2dp
import com.cytavel.ads.library_ads_base.core.HLFeedNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.feed.IPLFeedAdLoader
import com.cytavel.ads.platforms.feed.IPLFeedAdLoaderListener
import com.cytavel.ads.template.base.BaseTemplate
import com.cytavel.ads.template.type.TemplateType

class HBPLFeedAdTemplate @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseTemplate(context, attrs, defStyleAttr), IPLFeedAdLoaderListener,
    ITemplate.IPLAdBannerPreload, ITemplate.IPLAdTemplate {

    override var templateType: TemplateType = TemplateType("_temp_feed_ad_")

    /**
     * True once checkAdView has attached the feed view.
     */
    override fun hasLoaded(): Boolean = childCount > 0

    override val view: View get() = this

    override fun bindingData(templateBean: TemplateBean?) {
        // Nothing is bound or loaded when the creative has no _outAdPlInfo or the loader does not
        // implement IPLFeedAdLoader.
        val outAdPlInfo = creativeBean?._outAdPlInfo ?: return
        val adLoader = plNativeAdLoader as? IPLFeedAdLoader ?: return
        val cache = adLoader.getCurrentFeedAd(creativeBean)
        // Subscribing happens before the load and also on the cached path, so onAdLoaded,
        // onAdFailed and onAdClosed for this creative come back here.
        adLoader.setPLFeedAdLoaderListener(creativeBean, this)

        val cacheView = cache?.ads?.view
        if (cacheView != null) {
            "feed 使用缓存View >> ${(cacheView as? ViewGroup)?.childCount} >> ${cacheView.measuredWidth}:${cacheView.measuredHeight}}".logd()
            checkAdView(cacheView)
        } else {
            // A request is only made once the view has a non-zero size, because that size becomes
            // the ad size.
            if (measuredWidth > 0 && measuredHeight > 0) {
                "feed loadFeedAd".logd()
                loadFeedAd(adLoader, outAdPlInfo)
            } else {
                "feed post loadFeedAd".logd()
                // not measured yet: retry once after layout
                post {
                    // Only one retry happens. If layout has still not given a size, no ad is
                    // requested until the next bindingData.
                    if (measuredWidth > 0 && measuredHeight > 0) {
                        loadFeedAd(adLoader, outAdPlInfo)
                    }
                }
            }
        }
    }

    /**
     * The measured pixel size is converted to dp floats with px2dp. A missing slot id is passed as
     * an empty string through orEmpty.
     */
    private fun loadFeedAd(adLoader: IPLFeedAdLoader, outAdPlInfo: OutAdPlInfo) {
        adLoader.loadFeedAd(
            creativeBean,
            px2dp(measuredWidth).toFloat(), px2dp(measuredHeight).toFloat(),
            outAdPlInfo.findSlotAdId().orEmpty(), this
        )
    }

    private fun checkAdView(adView: View) {
        // An ad view already attached here is left alone. Otherwise it is detached from any
        // previous parent first, since addView rejects a view that still has a parent.
        if (adView.parent != this) {
            (adView.parent as? ViewGroup)?.removeView(adView)
            if (childCount > 0) {
                // Clearing first keeps a single ad view in this template.
                removeAllViews()
            }
            addView(adView)
        }
    }

    override fun onAdFailed(creativeBean: HBAdCreativeBean, code: Int, msg: String) {
        // When the feed load fails, the creative's item is removed.
        removeItem(creativeBean)
    }

    override fun onAdLoaded(creativeBean: HBAdCreativeBean, result: SuccessResult<HLFeedNativeAd>) {
        checkAdView(result.ads.view)
    }

    override fun onAdShown(creativeBean: HBAdCreativeBean) {
    }

    /**
     * Render success needs no action here, because the view is attached in onAdLoaded.
     */
    override fun onAdRenderSuccess(creativeBean: HBAdCreativeBean) {
    }

    override fun onAdClick(creativeBean: HBAdCreativeBean) {
    }

    override fun onAdClosed(creativeBean: HBAdCreativeBean) {
        // The item is removed before the close is reported with a DefaultAdsItemClosedAdapter.
        removeItem(creativeBean)
        onTemplateCloseAdClick(DefaultAdsItemClosedAdapter())
    }

    override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {
    }
}
