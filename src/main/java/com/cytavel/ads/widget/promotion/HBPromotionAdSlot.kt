/*
 * Describes one promotion ad request: ad unit IDs for a main and a second card, exposure metrics,
 * asset widths, and whether it is only a preload. Values are collected on a Builder and copied
 * once into the slot when build(context) runs. The slot's session starts null and is not set by
 * the builder.
 */
package com.cytavel.ads.widget.promotion

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.widget.promotion.session.HBPromoSession

/***
 * 商业化广告配置数据
 */
class HBPromotionAdSlot private constructor(builder: Builder) {

    /***
     * 会话
     */
    internal var session: HBPromoSession? = null

    /***
     * 主卡片的广告ID
     */
    internal val mainAdUnitId: String? = builder.mainAdUnitId

    /***
     * 次卡片的广告ID
     */
    internal val secondAdUnitId: String? = builder.secondAdUnitId

    /***
     * 广告曝光信息
     */
    internal val adSource: HBAdMetricsBean? = builder.adSource

    /***
     * 主卡素材的宽度
     */
    internal val mainWidth = builder.mainWidth

    /***
     * 次卡素材的宽度
     */
    internal val secondWidth = builder.secondWidth

    /***
     * 是否仅用于预加载
     */
    internal var onlyLoad = builder.onlyLoad

    companion object {
        /**
         * Declared inline so the configuration lambda is inlined at the call site; it runs the
         * block on a fresh Builder and then calls build(context).
         */
        inline fun build(
            context: Context,
            block: Builder.() -> Unit
        ): HBPromotionAdSlot {
            return Builder().also(block).build(context)
        }
    }

    class Builder {
        internal var mainAdUnitId: String? = null
            private set
        internal var secondAdUnitId: String? = null
        internal var adSource: HBAdMetricsBean? = null
            private set

        /**
         * Unlike most builder fields, onlyLoad and secondAdUnitId have no private setter, so
         * module code can assign them directly.
         */
        internal var onlyLoad = false

        internal var mainWidth = 0
            private set

        internal var secondWidth = 0
            private set

        fun setMainAdUnitId(adUnitId: String) = apply {
            this.mainAdUnitId = adUnitId
        }

        fun setSecondAdUnitId(adUnitId: String) = apply {
            this.secondAdUnitId = adUnitId
        }

        fun setAdSource(adSource: HBAdMetricsBean) = apply {
            this.adSource = adSource
        }

        fun setHasOnlyLoad(onlyLoad: Boolean) = apply {
            this.onlyLoad = onlyLoad
        }

        fun setMainWidth(width: Int) = apply {
            this.mainWidth = width
        }

        fun setSecondWidth(width: Int) = apply {
            this.secondWidth = width
        }

        fun build(context: Context): HBPromotionAdSlot {
            // Any width of zero or less falls back to the screen width from HBUIDisplayHelper. For
            // example, setMainWidth(-1) with a screen width of 1080 yields mainWidth 1080, while
            // setMainWidth(600) keeps 600.
            if (this.mainWidth <= 0) {
                this.mainWidth = HBUIDisplayHelper.getScreenWidth(context)
            }
            if (this.secondWidth <= 0) {
                this.secondWidth = HBUIDisplayHelper.getScreenWidth(context)
            }
            return HBPromotionAdSlot(this)
        }
    }
}
