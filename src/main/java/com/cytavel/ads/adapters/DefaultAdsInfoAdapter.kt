/*
 * Click adapter whose clickUrl returns the raw URL only when eventType is EVENT_TYPE_CLICK_URL;
 * for example, event type 1 gives null.
 */
package com.cytavel.ads.adapters

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

class DefaultAdsInfoAdapter(
    override val eventType: Int,
    private val rawClickUrl: String?,
    private val creativeBean: HBAdCreativeBean?
) :
    BaseAdsInfoAdapter() {
    override val clickUrl: String?
        get() {
            if (eventType == IAdsInfoAdapter.EVENT_TYPE_CLICK_URL) {
                return rawClickUrl
            }
            return null
        }
}
