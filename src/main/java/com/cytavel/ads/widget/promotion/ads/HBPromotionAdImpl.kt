/*
 * Wraps one promotion ad source together with its slot, the container view that draws it and its
 * downloaded images, and exposes them through IHBPromotionAdInner. Type and width come from
 * matching the source's impid against the slot's main unit id, and the images are read from the
 * load result. hasChanged and hasChangedByAdsSource decide whether another ad would show different
 * content. Any missing piece, mismatch or thrown error counts as changed.
 */
package com.cytavel.ads.widget.promotion.ads

import android.view.View

import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.promotion.HBPromoSourceLoadResult
import com.cytavel.ads.widget.promotion.HBPromotionAdSlot

/**
 * Description:单个推广广告
 *
 */
internal class HBPromotionAdImpl(
    private val adSlot: HBPromotionAdSlot,
    private val adSourcesBean: HBAdSourcesBean,
    private val containerView: HBContainerAdView,
    private val downloadResult: HBPromoSourceLoadResult
) : IHBPromotionAdInner {
    /**
     * Main only when impid equals the slot's mainAdUnitId; every other impid gives SECOND.
     */
    override val promotionAdType: Int
        get() = if (adSourcesBean.impid != adSlot.mainAdUnitId) {
            IHBPromotionAd.SECOND_PROMOTION_AD
        } else {
            IHBPromotionAd.MAIN_PROMOTION_AD
        }

    override val promotionAdWidth: Int
        get() = when (promotionAdType) {
            IHBPromotionAd.MAIN_PROMOTION_AD -> adSlot.mainWidth
            else -> adSlot.secondWidth
        }

    override val view: View
        get() = containerView

    /**
     * Empty string when ext or its topSlideColor is null.
     */
    override val themeColor: String
        get() = adSourcesBean.ext?.topSlideColor ?: ""

    override val adSource: HBAdSourcesBean
        get() = adSourcesBean

    override fun hasChangedByAdsSource(other: HBAdSourcesBean?): Boolean {
        // The first difference found returns true. Catching Throwable makes any failure during the
        // comparison count as changed.
        return try {
            val ad1 = other ?: return true
            val ad2 = adSourcesBean

            /* 基础 */
            if (ad1.impid != ad2.impid) {
                return true
            }

            /* 整体样式 */
            val c2ext = ad2.ext ?: return true
            val c1ext = ad1.ext ?: return true

            /* CreativeBean */
            val c2Creative = ad2.creative ?: return true
            val c1Creative = ad1.creative ?: return true

            if (c1Creative.size != c2Creative.size) {
                return true
            }

            if (c1ext.pendant?.url != c2ext.pendant?.url) {
                return true
            }

            if (c1ext.headBackgroundImage != c2ext.headBackgroundImage) {
                return true
            }

            if (c1ext.topSlideColor != c2ext.topSlideColor) {
                return true
            }

            // Creatives are compared by position. Each return inside this lambda leaves
            // hasChangedByAdsSource itself, because forEachIndexed is inline.
            c1Creative.forEachIndexed { index, c1Bean ->
                c2Creative.getOrNull(index)?.apply {
                    if (this.id != c1Bean.id) {
                        return true
                    }
                    if (this.templateId != c1Bean.templateId) {
                        return true
                    }
                    if (this.modeSegment?.image?.url != c1Bean.modeSegment?.image?.url) {
                        return true
                    }

                } ?: return true
            }
            // Reached only when every check above matched.
            false
        } catch (e: Throwable) {
            true
        }
    }

    override fun hasChanged(other: IHBPromotionAd): Boolean {
        // An ad that does not implement IHBPromotionAdInner cannot be compared, so it always
        // counts as changed.
        val otherAd = other as? IHBPromotionAdInner ?: return true
        // Also changed when the other ad draws into a different view, compared with equals.
        return otherAd.adSource.let { hasChangedByAdsSource(it) || containerView != otherAd.view }
    }

    override val headerImageResource: HBImageResource?
        get() = downloadResult.headerImageResource
    override val attachmentImageResource: HBImageResource?
        get() = downloadResult.attachmentImageResource
}
