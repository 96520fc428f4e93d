/*
 * Callback pair that reports either a loaded inner promotion ad or a failure code with its
 * message.
 */
package com.cytavel.ads.widget.promotion.listener

import com.cytavel.ads.widget.promotion.ads.IHBPromotionAdInner

interface IHBPromotionLoaderListener {
    fun onLoadSuccess(ads: IHBPromotionAdInner)
    fun onLoadFailed(code: Int, msg: String)
}
