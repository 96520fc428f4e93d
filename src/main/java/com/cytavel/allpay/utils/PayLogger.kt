package com.cytavel.allpay.utils

import com.cytavel.component.logger.Logger

/**
 * 支付模块日志，统一带上支付模块标记
 */
object PayLogger {

    private const val MODULE = "AllPay"

    @JvmStatic
    fun log(message: String) {
        Logger.i(message, MODULE)
    }

    @JvmStatic
    fun d(message: String) {
        Logger.d(message, MODULE)
    }

    @JvmStatic
    fun debug(message: String) {
        Logger.d(message, MODULE)
    }

    @JvmStatic
    fun info(message: String) {
        Logger.i(message, MODULE)
    }

    @JvmStatic
    fun warn(message: String) {
        Logger.w(message, MODULE)
    }

    @JvmStatic
    fun error(message: String) {
        Logger.e(message, MODULE)
    }
}
