/*
 * Callback whose handlers are empty by default, so subclasses override only what they need.
 */
package com.cytavel.allpay.base.open.callback

abstract class RecommendSpotController {
    open fun onError(errorCode: Int, errorMsg: String) {}
    open fun onSuccess(result: Map<String, Any?>) {}
}
