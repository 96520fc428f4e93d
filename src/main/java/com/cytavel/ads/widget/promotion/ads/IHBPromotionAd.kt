/*
 * Public contract for a displayed promotion ad: its images, type, theme colour, template width and
 * a change check that tells callers whether to redraw.
 */
package com.cytavel.ads.widget.promotion.ads

/**
 * Description:推广广告信息接口
 *
 */
interface IHBPromotionAd {

    /**
     * 推广广告的头部图片资源
     */
    val headerImageResource: HBImageResource?

    /**
     * 推广广告的附件图片资源
     */
    val attachmentImageResource: HBImageResource?

    /**
     * 推广广告的类型
     *
     * 参见：[IHBPromotionAd.MAIN_PROMOTION_AD]、[IHBPromotionAd.SECOND_PROMOTION_AD]
     */
    val promotionAdType: Int

    /**
     * 推广广告的主题色
     */
    val themeColor: String

    /**
     * 推广广告应该设置图文模板的最大宽度
     */
    val promotionAdWidth: Int

    /**
     * 是否发生了变化，比如图片变更啊，背景颜色变更啊等等哦。
     */
    fun hasChanged(other: IHBPromotionAd): Boolean

    /**
     * Values of promotionAdType: main is 0 and second is 1.
     */
    companion object {
        /**
         * 主推广广告
         */
        const val MAIN_PROMOTION_AD = 0

        /**
         * 次推广广告
         */
        const val SECOND_PROMOTION_AD = 1
    }
}
