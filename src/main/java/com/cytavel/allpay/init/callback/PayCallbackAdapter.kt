/*
 * Callback base with open no-op methods for errors, shown dialogs and intermediate pay status, so
 * subclasses override only what they need.
 */
package com.cytavel.allpay.init.callback

import android.app.Dialog

abstract class PayCallbackAdapter {

    /** 错误回调 */
    open fun onError(statusCode: Int, statusDetail: String?) {
        // 空实现，子类可以选择覆盖该方法
    }

    /** 弹窗回调 */
    open fun onDialogShown(factory: Dialog) {
        // 空实现，子类可以选择覆盖该方法
    }

    /** 支付中间状态回调 */
    open fun onPayStatus(factory: PayStatusInfo?) {
        // 空实现，子类可以选择覆盖该方法
    }

}
