/*
 * Click adapter that reports the native-call event type and exposes its constructor params map as
 * callNativeInfo.
 */
package com.cytavel.ads.adapters

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

class DSLCallNativeClickAdapter(
    private val params: Map<String, Any>,
    private val creativeBean: HBAdCreativeBean
) :
    BaseAdsInfoAdapter() {
    override val eventType: Int
        get() = IAdsInfoAdapter.EVENT_TYPE_CLICK_DSL_CALL_NATIVE

    override val callNativeInfo: Map<String, Any>?
        get() = params
}
