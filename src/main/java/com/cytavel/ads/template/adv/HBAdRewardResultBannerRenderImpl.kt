/*
 * Binds the first native ad into a result banner that also shows a reward amount taken from the
 * creative's business extras. The layout is inflated once and kept, so each render call writes
 * texts and visibilities onto the same views, and anything a call does not set keeps its previous
 * value. The container returned by view gets the content view as its ad layout in the last step of
 * doRenderAdvNativeAds, after the title, image and media views are ready.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.hello.rover.R
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.getDp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAdContainer
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.magiccube.parser.ActivityUtils

class HBAdRewardResultBannerRenderImpl(context: Context) : IHBAdvAdsRender {

    var imageLoadListener: ImageLoadListener? = null

    override val view: View get() = hlAdvNativeAdContainer

    private val hlAdvNativeAdContainer by lazy {
        HLAdvNativeAdContainer(context)
    }

    private val contentView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.hb_ad_reward_result_banner, null, false)
    }

    private val adTvLabelDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setStroke(1f.getDp2px().toInt(), Color.parseColor("#D3DAE0"))
            cornerRadius = 4f.getDp2px()
        }
    }


    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        val ad = ads.getOrNull(0) ?: return
        val ivAdImage = contentView.findViewById<RatioImageView>(R.id.ivAdImage)
        val hlMediaView = contentView.findViewById<HLMediaView>(R.id.hlMediaView)
        val tvAdTitle = contentView.findViewById<AppCompatTextView>(R.id.tvAdTitle)
        val tvAdContent = contentView.findViewById<AppCompatTextView>(R.id.tvAdContent)
        val extra = creativeBean._businessExtra
        val hashMapWrapper = extra?.mediaExtra
        // Without mediaExtra, the reward text and icon are left as they were. With a rewardCount
        // of 20 the text becomes "+20"; a missing key clears it to an empty string.
        if (hashMapWrapper != null) {
            val rewardCount = hashMapWrapper["rewardCount"]
            contentView.findViewById<TextView>(R.id.tvAdRewardCount).text =
                if (rewardCount != null) "+$rewardCount" else ""
            ImageLoader.loadUrlInto(
                IMG_GOLD,
                contentView.findViewById<AppCompatImageView>(R.id.ivAdRewardCount)
            )
        }
        if (ad.mediaType == 3) {
            ivAdImage.visibility = View.GONE
            hlMediaView.visibility = View.VISIBLE
        } else {
            ivAdImage.visibility = View.VISIBLE
            hlMediaView.visibility = View.GONE
        }

        // A null title counts as blank. Blank titles are set without styling, and others get
        // TitleSpan over the whole string. SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the
        // start take the style, while text added at the end does not.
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

        tvAdContent.text = ad.desc ?: ""

        // Registration comes after all content is set. setAdvNativeAd goes last and passes the
        // same hlMediaView whose visibility was chosen above.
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
        private const val IMG_GOLD = "https://resource.adassets.example/reward_signin_need_receive.png"
    }
}
