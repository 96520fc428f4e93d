/*
 * Binds the first native ad into a reward banner that also shows a running reward total, using a
 * layout inflated once and reused across render calls. Data flows from the creative's mediaExtra
 * map into the total row and from the ad into the title, image and media views. Last, everything
 * goes into the HLAdvNativeAdContainer exposed as view, which receives the content view at the
 * end.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.text.Spannable
import android.text.SpannableString
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hello.rover.R
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAdContainer
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.magiccube.parser.ActivityUtils

class HBAdRewardResultBannerWithNextRenderImpl(context: Context) : IHBAdvAdsRender {

    override val view: View get() = hlAdvNativeAdContainer

    private val hlAdvNativeAdContainer by lazy {
        HLAdvNativeAdContainer(context)
    }

    private val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.hb_ad_reward_banner_with_next, null, false)
    }


    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        val ad = ads.getOrNull(0) ?: return
        val adTvLabel = contentView.findViewById<TextView>(R.id.adTvLabel)
        val ivAdImage = contentView.findViewById<RatioImageView>(R.id.ivAdImage)
        val hlMediaView = contentView.findViewById<HLMediaView>(R.id.hlMediaView)
        val tvAdTitle = contentView.findViewById<AppCompatTextView>(R.id.tvAdTitle)
        val extra = creativeBean._businessExtra
        val hashMapWrapper = extra?.mediaExtra
        // When mediaExtra is missing, neither the total row nor its icon is touched, so they keep
        // their layout defaults or earlier state.
        if (hashMapWrapper != null) {
            val rewardCount = hashMapWrapper["rewardCount"]
            val rewardTotalCount = hashMapWrapper["rewardTotalCount"]
            // The total row shows only when rewardTotalCount is present. A value of 300 gives
            // "+300" and makes flTopButton visible, while a missing key hides it.
            if (rewardTotalCount != null) {
                contentView.findViewById<TextView>(R.id.tvTotalRewardCount).text = "+$rewardTotalCount"
                contentView.findViewById<LinearLayout>(R.id.flTopButton).visibility = View.VISIBLE
            } else {
                contentView.findViewById<LinearLayout>(R.id.flTopButton).visibility = View.GONE
            }
            ImageLoader.loadUrlInto(
                IMG_GOLD,
                contentView.findViewById<AppCompatImageView>(R.id.ivAdRewardCount)
            )
        }
        // A mediaType of 3 shows hlMediaView, and any other value shows the static image instead.
        if (ad.mediaType == 3) {
            ivAdImage.visibility = View.GONE
            hlMediaView.visibility = View.VISIBLE
        } else {
            ivAdImage.visibility = View.VISIBLE
            hlMediaView.visibility = View.GONE
        }


        // ivCoin is loaded on every render from its own inline address, not IMG_GOLD, whether or
        // not mediaExtra exists.
        ImageLoader.loadUrlInto("https://resource.adassets.example/reward_signin_need_receive.png", contentView.findViewById(R.id.ivCoin))

        // A null title becomes empty and is set without styling; a non-blank title is wrapped
        // whole in TitleSpan before it is shown.
        val title = ad.title ?: ""
        if (title.isBlank()) {
            tvAdTitle.text = title
        } else {
            val spannableString = SpannableString(title)
            spannableString.setSpan(
                ActivityUtils.TitleSpan(),
                0,
                title.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvAdTitle.text = spannableString
        }

        hlAdvNativeAdContainer.addExtClickView(contentView)
        hlAdvNativeAdContainer.setTitleView(tvAdTitle)
        hlAdvNativeAdContainer.setImageViews(ivAdImage)
        hlAdvNativeAdContainer.setAdvNativeAd(
            contentView,
            ad,
            hlMediaView
        )

    }

    companion object {
        private const val IMG_GOLD = "https://resource.adassets.example/reward_result_arrow.png"
    }

}
