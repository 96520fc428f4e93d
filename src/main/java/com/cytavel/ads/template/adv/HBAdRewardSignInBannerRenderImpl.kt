/*
 * Renders the first native ad of a list into a sign-in banner layout and hands that layout to a
 * native ad container, which view returns. Both are built lazily once and reused, so each render
 * call rewrites the same views. Reward totals come from the creative's business extras, while the
 * title, description and image-or-media choice come from the ad.
 */
package com.cytavel.ads.template.adv

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.hello.rover.R
import com.cytavel.ads.base.ImageLoadListener
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAdContainer
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.magiccube.parser.ActivityUtils

class HBAdRewardSignInBannerRenderImpl(context: Context) : IHBAdvAdsRender {
    /**
     * Built on first access, by view or by a render call; view returns this container, not the
     * layout.
     */
    private val hlAdvNativeAdContainer by lazy {
        HLAdvNativeAdContainer(context)
    }

    /**
     * Inflated without a parent, so it joins the view tree only when it is bound to the container.
     */
    private val contentView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hb_ad_reward_singin_banner, null, false)
    }

    override val view: View get() {
        return hlAdvNativeAdContainer
    }

    @SuppressLint("SetTextI18n")
    override fun doRenderAdvNativeAds(
        ads: List<HLAdvNativeAd>,
        creativeBean: HBAdCreativeBean,
        protocol: IHBAdvAdsHandlerProtocol
    ) {
        // An empty list leaves every view untouched.
        val advNativeAd = ads.getOrNull(0) ?: return

        // Skipped when mediaExtra is null, which leaves the reward total and coin image as they
        // were last set.
        creativeBean._businessExtra?.mediaExtra?.let {
            //获取奖励次数
            val rewardCount = it[REWARD_COUNT]
            //获取总奖励次数
            val rewardTotalCount = it[REWARD_TOTAL_COUNT]
            val tvTotalRewardCount: TextView = contentView.findViewById(R.id.tvTotalRewardCount)
            // A total of "5" shows as "+5".
            tvTotalRewardCount.text = "+$rewardTotalCount"

            val ivCoin = contentView.findViewById<ImageView>(R.id.ivCoin)
            ImageLoader.loadUrlInto(IMG_GOLD, ivCoin)
        }

        val adImageView: RatioImageView = contentView.findViewById(R.id.ivAdImage)
        val adMediaView: HLMediaView = contentView.findViewById(R.id.hlMediaView)
        val adTitle: AppCompatTextView = contentView.findViewById(R.id.tvAdTitle)
        val adContent: AppCompatTextView = contentView.findViewById(R.id.tvAdContent)

        // A mediaType of 3 shows the media view and hides the static image; any other value does
        // the reverse.
        if (advNativeAd.mediaType == 3) {
            adImageView.visibility = View.GONE
            adMediaView.visibility = View.VISIBLE
        } else {
            adImageView.visibility = View.VISIBLE
            adMediaView.visibility = View.GONE
        }

        (advNativeAd.title ?: "").let { title ->
            if (title.isBlank()) {
                adTitle.text = title
            } else {
                val highLightTitle = SpannableString(title)
                highLightTitle.setSpan(
                    ActivityUtils.HighlightSpan(),
                    0,
                    title.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                adTitle.text = highLightTitle
            }
        }

        adContent.text = advNativeAd.desc ?: ""

        // The whole layout is registered as clickable, along with the title and image views,
        // before the ad and media view are bound.
        hlAdvNativeAdContainer.addExtClickView(contentView)
        hlAdvNativeAdContainer.setTitleView(adTitle)
        hlAdvNativeAdContainer.setImageViews(adImageView)
        hlAdvNativeAdContainer.setAdvNativeAd(contentView, advNativeAd, adMediaView)
    }

    /**
     * 图片加载监听类
     */
    private var imageLoadListener: ImageLoadListener? = null

    fun setImageLoadListener(imageLoadListener: ImageLoadListener?) {
        this.imageLoadListener = imageLoadListener
    }

    companion object {
        private const val IMG_GOLD = "https://cdn.example/reward_signin_need_receive.png"
        const val REWARD_COUNT = "rewardCount" //获取奖励次数 rewardCount
        const val REWARD_TOTAL_COUNT = "rewardTotalCount" //获取总奖励次数 rewardTotalCount
    }
}
