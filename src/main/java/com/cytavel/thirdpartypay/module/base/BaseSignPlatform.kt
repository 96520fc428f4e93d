package com.cytavel.thirdpartypay.module.base

import android.content.Context
import android.os.Bundle
import com.cytavel.paycommon.constant.TPSignResultCode
import com.cytavel.thirdpartypay.listener.SignListener
import com.cytavel.thirdpartypay.listener.UnSignDetainListener

/**
 * 第三方签约（代扣）平台基类，实现类由 [com.cytavel.payannotation.annotation.ThirdPartySignService]
 * 标记，以 (Context) 构造
 */
abstract class BaseSignPlatform<T>(protected val context: Context) {

    /**
     * 当前设备是否支持该渠道签约
     */
    open val isSupportSign: Boolean
        get() = true

    /**
     * 发起签约
     */
    abstract fun startSign(context: Context, params: Bundle?, listener: SignListener<T>)

    /**
     * Shows the platform's own page that tries to keep the user from cancelling the contract
     * (params from the server). A platform without such a page answers at once that it failed.
     */
    open fun startUnSignDetain(context: Context, params: Map<String, Any>?, listener: UnSignDetainListener) {
        listener.onFailed(TPSignResultCode.UNKNOWN.resultCode, TPSignResultCode.UNKNOWN.resultMsg)
    }
}
