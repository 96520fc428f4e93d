package com.cytavel.ads.widget.promotion

import com.cytavel.ads.widget.promotion.listener.IHBPromotionViewListener

/** Loads the promotion ad a slot names, and drops any load in flight when released. */
interface IHBPromotionLoader {
    fun loadAds(adSlot: HBPromotionAdSlot, listener: IHBPromotionViewListener)

    fun release()
}
