/*
 * Builds an optional view for a pay type, with orderParams defaulting to null, and reports events
 * by name; PAY_SUCCESS_EVENT holds one such name.
 */
package com.cytavel.allpay.init

import android.content.Context
import android.view.View

interface PayViewFactory {
    fun getCrossView(
        context: Context,
        payType: String,
        orderParams: Map<String, Any?>? = null,
    ): View?

    fun reportEvent(eventName: String?)

    companion object PayViewFactoryCompanion {
        // 支付成功事件
        const val PAY_SUCCESS_EVENT = "p_pay_success"
    }
}
