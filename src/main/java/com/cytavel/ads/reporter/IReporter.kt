package com.cytavel.ads.reporter

import android.content.Context
import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * Reports ad impressions, clicks and exposures, each with the creative and optional business
 * tracking params.
 */
interface IReporter {
    /**
     * 上报曝光
     *
     * @param isRealTime 是否实时上报
     * @param data       广告数据
     */
    fun reportImpression(context: Context, isRealTime: Boolean, data: Any?)

    /**
     * 上报点击
     *
     * @param link 跳转链接
     * @param data 广告数据
     */
    fun reportClicked(context: Context, link: String?, data: Any?)

    /**
     * 上报点击，通过busInfo手动增加其他业务埋点参数
     *
     * @param data       广告数据
     * @param extend     业务埋点相关参数
     */
    fun reportClickedWithBusInfo(context: Context, data: Any?, extend: ExtendParams)

    /**
     * By default this does nothing. Implementations must override it to open the URL.
     */
    fun openUrl(context: Context, url: String?){
    }

    /**
     * 打开链接，兼容cpd、navigation标准跳转
     *
     * @param creativeBean   广告数据
     * @param extend    业务埋点相关参数
     */
    fun reportClickedTianqi(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportExposedTianqi(creativeBean: HBAdCreativeBean, extend: ExtendParams)

    fun reportExposeWithBusInfo(creativeBean: HBAdCreativeBean, extend: ExtendParams)
}
