/*
 * Callback pair that reports either a loaded public promotion ad or a failure code with its
 * message.
 */
package com.cytavel.ads.widget.promotion.listener

import com.cytavel.ads.widget.promotion.ads.IHBPromotionAd

/**
 * 加载成功监听器
 */
interface IHBPromotionViewListener {
    fun onLoadSuccess(ads: IHBPromotionAd)
    fun onLoadFailed(code: Int, msg: String)
}
