/*
 * Base pay handler whose handlePay does nothing unless a subclass overrides it.
 */
package com.cytavel.allpay.init.callback

import android.app.Activity

abstract class AbstractPayHandler {

    open fun handlePay(activity: Activity, payInfo: String?, callback: PayCallbackAdapter?) {
        // 空实现，子类可以选择覆盖该方法
    }

}
