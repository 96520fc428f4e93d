/*
 * Click-info adapter contract: an event type, one of three constants from 0 to 2, plus an optional
 * click URL and an optional native-call map.
 */
package com.cytavel.ads.adapters

interface IAdsInfoAdapter {
    companion object {
        const val EVENT_TYPE_CLICK_URL = 0
        const val EVENT_TYPE_CLICK_THIRD_ADS = 1
        const val EVENT_TYPE_CLICK_DSL_CALL_NATIVE = 2
    }

    val eventType: Int

    val clickUrl: String?

    val callNativeInfo: Map<String, Any>?
}
