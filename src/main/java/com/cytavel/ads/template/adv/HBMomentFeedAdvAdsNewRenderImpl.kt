/*
 * Renders the first native ad of a list into a moment-feed layout and hands that layout to an ad
 * container used as the renderer's view. A render call fills the source icon, close and hot icons,
 * a combined "@title desc" line and a source line. It picks image or media view by media type and,
 * only for one usage scenario, builds a coupon block from the ad's extra media info. The inflated
 * layout, container and label drawable are created lazily once per instance and reused by every
 * render, so view state set by one call persists into the next unless overwritten.
 */
package com.cytavel.ads.template.adv

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.rover.R
import com.cytavel.ads.base.view.RatioImageView
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAdContainer
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.loadUrl

class HBMomentFeedAdvAdsNewRenderImpl(private val context: Context) : IHBAdvAdsRender {

    /**
     * Inflated once without a parent; every render call and initCouponsView look up views in this
     * same instance.
     */
    private val contentView: View by lazy { LayoutInflater.from(context).inflate(R.layout.hb_layou_moment_feed_adv_ad_new, null, false) }

    private val hlAdvNativeAdContainer by lazy { HLAdvNativeAdContainer(context) }

    override val view: View get() {
        return hlAdvNativeAdContainer
    }

    override fun doRenderAdvNativeAds(ads: List<HLAdvNativeAd>, creativeBean: HBAdCreativeBean, protocol: IHBAdvAdsHandlerProtocol) {
        val ad = ads.getOrNull(0) ?: return

        val adTvLabel = contentView.findViewById<TextView>(R.id.adTvLabel)
        val ivAdSource = contentView.findViewById<RatioImageView>(R.id.ivAdSource)
        val ivAdClose = contentView.findViewById<ImageView>(R.id.ivAdClose)
        val ivAdHot = contentView.findViewById<ImageView>(R.id.ivAdHot)
        val ivAdImage = contentView.findViewById<ImageView>(R.id.ivAdImage)
        val hlMediaView = contentView.findViewById<HLMediaView>(R.id.hlMediaView)
        val adTvTitle = contentView.findViewById<TextView>(R.id.tvAdTitle)
        val adTvSource = contentView.findViewById<TextView>(R.id.tvAdSource)
        val clAdContent = contentView.findViewById<ConstraintLayout>(R.id.clAdContent)

        adTvLabel.background = adTvLabelDrawable

        // A null or blank icon URL hides the icon with INVISIBLE, so its space in the layout is
        // kept.
        val iconUrl = ad.iconUrl
        if (iconUrl.isNullOrBlank()) {
            ivAdSource.visibility = View.INVISIBLE
        } else {
            ivAdSource.visibility = View.VISIBLE
            ivAdSource.loadUrl(iconUrl)
        }

        ivAdClose.loadUrl(IMG_CLOSE)
        ivAdHot.loadUrl(IMG_HOT)
        val mediaType = ad.mediaType
        // The chain yields null if any link is missing; only an exact "community_feeds_live" match
        // rebuilds the coupon block, otherwise its visibility is left as it was.
        val usageScenario = creativeBean.modeSegment?.ext?.usageScenario
        if (usageScenario == "community_feeds_live") {
            initCouponsView(ad)
        }
        // With mediaType 3 the image becomes INVISIBLE, keeping its space, while the media view is
        // shown; otherwise the media view is GONE.
        if (mediaType == 3) {
            ivAdImage.visibility = View.INVISIBLE
            hlMediaView.visibility = View.VISIBLE
        } else {
            ivAdImage.visibility = View.VISIBLE
            hlMediaView.visibility = View.GONE
        }

        ivAdClose.setOnClickListener {
            protocol.doCloseAd()
        }

        // Missing parts become empty strings, e.g. title "Shop" and null desc give "@Shop " with a
        // trailing space.
        adTvTitle.text = "@${ad.title ?: ""} ${ad.desc ?: ""}"

        // Falls back to the title, or an empty string, when source is null or blank.
        adTvSource.text = if (ad.source.isNullOrBlank()) {
            ad.title ?: ""
        } else {
            ad.source
        }

        // Only the content area, not the whole layout, is added as an extra click view before the
        // ad is bound with setAdvNativeAd.
        hlAdvNativeAdContainer.addExtClickView(*arrayOf<View>(clAdContent))
        hlAdvNativeAdContainer.setImageViews(*arrayOf(ivAdImage))

        hlAdvNativeAdContainer.setAdvNativeAd(contentView, ad, hlMediaView)
    }

    /**
     * 初始化优惠券相关视图
     */
    private fun initCouponsView(nativeAd: HLAdvNativeAd) {
        // Shows the coupon block only when the coupon has hasCoupon set to true and a non-empty
        // amount; in every other case, including null extra info, it is set to GONE.
        val clAdCoupons = contentView.findViewById<ConstraintLayout>(R.id.clAdCoupons)
        val mediaExtraInfo = nativeAd.mediaExtraInfo
        val couponData = mediaExtraInfo?.coupon
        if (couponData?.hasCoupon == true && !couponData.amount.isNullOrEmpty()) {
            val tvAdCouponsNum = contentView.findViewById<TextView>(R.id.tvAdCouponsNum)
            val tvAdCouponsNumLimit = contentView.findViewById<TextView>(R.id.tvAdCouponsNumLimit)
            val couponAmount = couponData.amount ?: ""
            // The amount is followed by a currency character, e.g. "20" gives "20元", and both
            // spans below cover only indices 0 to 2, the amount digits.
            val textString = "${couponAmount}元"
            val spannableString = SpannableString(textString)
            // 设置字体大小
            spannableString.setSpan(
                AbsoluteSizeSpan(18, true), 0, couponAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            //设置字体粗细
            spannableString.setSpan(
                StyleSpan(Typeface.BOLD), 0, couponAmount.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvAdCouponsNum.text = spannableString
            val couponType = couponData.type
            // Type 0 shows the no-threshold text; type 1 shows "满{threshold}可用" (e.g. "满99可用"), or
            // the no-threshold text when the threshold is null or empty; any other type leaves the
            // limit text empty.
            val limitString = when (couponType) {
                //无门槛
                0 -> "无门槛"

                //消费门槛
                1 -> {
                    val threshold = mediaExtraInfo?.coupon?.threshold
                    if (threshold.isNullOrEmpty()) {
                        "无门槛"
                    } else {
                        "满${threshold}可用"
                    }
                }
                else -> ""
            }
            tvAdCouponsNumLimit.text = limitString
            // The coupon background image is loaded into the container itself before the block is
            // made visible.
            ImageLoader.loadIntoView(IMG_COUPONS, clAdCoupons)
            clAdCoupons.visibility = View.VISIBLE
        } else {
            clAdCoupons.visibility = View.GONE
        }
    }

    companion object {
        //关闭
        private const val IMG_CLOSE = "https://resource.downloads.example/market_3rad_close.png?x-oss-process=image/quality,q_80"

        //推荐热门商品
        private const val IMG_HOT = "https://resource.downloads.example/market_3rad_hot.png?x-oss-process=image/quality,q_80"

        //卖券展示
        private const val IMG_COUPONS = "https://resource.downloads.example/bg_ad_live_coupons_1.png?x-oss-process=image/quality,q_80"
    }

    /**
     * Built once per renderer: a filled rectangle with 4dp corners converted via dp2px, with no
     * stroke, unlike the home-banner label.
     */
    private val adTvLabelDrawable by lazy {
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor("#33000000"))
            cornerRadius = 4.0f.dp2px
        }
    }
}
