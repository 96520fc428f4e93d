package com.cytavel.ads.widget.promotion.ads

import android.view.View

import com.cytavel.ads.dataservice.model.HBAdSourcesBean

/**
 * Description:推广广告内部使用
 *
 */
interface IHBPromotionAdInner : IHBPromotionAd {

    /**
     * 用于内部判断
     *
     * 与外部传入的广告资源信息进行对比，快速决策是否更新当前页面使用
     */
    val adSource: HBAdSourcesBean

    /**
     * 实际绘制的视图，用于和外部对比，不一致，则更新
     */
    val view: View

    /**
     * 与传入的广告资源对比，判断展示内容是否发生变化
     */
    fun hasChangedByAdsSource(other: HBAdSourcesBean?): Boolean
}
