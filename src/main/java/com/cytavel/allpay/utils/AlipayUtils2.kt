package com.cytavel.allpay.utils

import android.content.Context
import android.content.res.Configuration

object AlipayUtils2 {

    @JvmStatic
    fun isAlipayInstalled(context: Context?): Boolean = AlipayUtils.isAliPayInstalled(context)

    /**
     * 支付页面不跟随系统字体缩放：以 fontScale 1 的配置包装 context
     */
    @JvmStatic
    fun wrapContext(newBase: Context): Context {
        val configuration = Configuration(newBase.resources.configuration)
        if (configuration.fontScale == 1f) {
            return newBase
        }
        configuration.fontScale = 1f
        return newBase.createConfigurationContext(configuration)
    }
}
