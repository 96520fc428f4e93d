/*
 * Renders the first native ad into a fallback-page layout that sits inside an
 * HLAdvNativeAdContainer, which is what view returns. The layout is inflated lazily once, so each
 * call to doRenderAdvNativeAds reuses the same image and media views and binds them to the new ad.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.hello.rover.R
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAdContainer
import com.cytavel.ads.library_ads_base.core.HLMediaView

class HBAdRewardFallbackPageRenderImpl(context: Context) : IHBAdvAdsRender {

    override val view: View get() = hlAdvNativeAdContainer

    /**
     * The container is built from the application context, like the inflated layout, so neither
     * keeps the Context passed to the constructor.
     */
    private val hlAdvNativeAdContainer by lazy {
        HLAdvNativeAdContainer(context.applicationContext)
    }

    private val contentView: View by lazy {
        LayoutInflater.from(context.applicationContext).inflate(R.layout.hb_ad_reward_fallback_page, null, false)
    }

    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        // An empty list returns before any view is touched.
        val ad = ads.getOrNull(0) ?: return

        val mediaType: Int = ad.mediaType
        val ivAdImage = contentView.findViewById<ImageView>(R.id.ivAdImage)
        val hlMediaView = contentView.findViewById<HLMediaView>(R.id.hlMediaView)
        // A mediaType of 3 shows the media view and hides the static image; any other value does
        // the reverse.
        if (mediaType == 3) {
            ivAdImage.visibility = View.GONE
            hlMediaView.visibility = View.VISIBLE
        } else {
            ivAdImage.visibility = View.VISIBLE
            hlMediaView.visibility = View.GONE
        }


        hlAdvNativeAdContainer.addExtClickView(contentView)
        hlAdvNativeAdContainer.setImageViews(ivAdImage)
        hlAdvNativeAdContainer.setAdvNativeAd(contentView, ad, hlMediaView)
    }

}
