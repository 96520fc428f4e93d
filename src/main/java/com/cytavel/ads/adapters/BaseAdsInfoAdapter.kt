/*
 * Base adapter that returns null for both the click URL and the native-call info.
 */
package com.cytavel.ads.adapters

abstract class BaseAdsInfoAdapter : IAdsInfoAdapter {
    override val callNativeInfo: Map<String, Any>?
        get() = null

    override val clickUrl: String?
        get() = null
}
