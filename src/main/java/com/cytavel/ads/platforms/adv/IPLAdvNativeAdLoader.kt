/*
 * Defines the contract for a loader of mixed native feed ads keyed by creative bean. Loads are
 * started per bean, their outcomes go to a listener for that bean, and the latest success can be
 * read back.
 */
package com.cytavel.ads.platforms.adv

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.library_ads_base.core.HLAdvNativeAd
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.platforms.IPLAdLoader
import com.cytavel.ads.widget.container.PreloadResult

/**
 * 信息流混排广告加载器
 */
internal interface IPLAdvNativeAdLoader : IPLAdLoader {

    /**
     * Returns a PreloadResult for the bean's first load outcome instead of delivering it through a
     * listener.
     */
    suspend fun preload(
        createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String
    ): PreloadResult

    /**
     * 获取广告加载结果
     *
     * @param createBean 上层数据
     */
    fun getCurrentAdvNativeAd(createBean: HBAdCreativeBean?): SuccessResult<List<HLAdvNativeAd>>?

    /**
     * 配置加载监听
     *
     * @param createBean 上层数据
     * @param listener 加载监听
     */
    fun setPLAdvNativeAdLoaderListener(
        createBean: HBAdCreativeBean?,
        listener: IPLAdvNativeAdLoaderListener
    )

    /**
     * 进行广告的加载
     *
     * @param createBean 上层数据
     */
    fun loadAdvNativeAd(createBean: HBAdCreativeBean?, widthDP: Float, heightDP: Float, slotId: String)
}
