package com.cytavel.thirdpartypay.module.base

import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener

/**
 * 第三方支付平台基类，实现类由 [com.cytavel.payannotation.annotation.ThirdPartyPayService]
 * 标记，以 (Context) 构造
 */
abstract class BasePayPlatform<T>(protected val context: Context) {

    /**
     * 渠道原始结果监听
     */
    var channelResultListener: PayChannelResultListener? = null

    /**
     * 当前设备是否支持该渠道支付（如需安装渠道 app 的平台覆盖此值）
     */
    open val isSupportPay: Boolean
        get() = true

    /**
     * 渠道 app 是否已安装；null 表示该平台不做安装检查
     */
    open fun isAppInstall(): Boolean? = null

    /**
     * 发起支付
     */
    abstract fun startPay(context: Context, params: Bundle?, listener: PayListener<T>)
}
