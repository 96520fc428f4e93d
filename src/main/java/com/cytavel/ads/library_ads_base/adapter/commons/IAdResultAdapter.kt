/*
 * Common contract for a loaded ad result, which carries its ReqInfo and is told of shows, clicks
 * and closes.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.ReqInfo

/**
 * 描述 广告源接口实现 -> 点击统计
 */
interface IAdResultAdapter {

    val reqInfo: ReqInfo

    /**
     * 广告展示
     */
    fun onAdShowed()

    /**
     * 广告点击
     */
    fun onAdClick()

    /**
     * 广告关闭
     */
    fun onAdClose()
}
