/*
 * Public entry point for payment: init hands the per-platform config map to
 * InitPlatformConfigHolder, and the other methods record an application Context in InitDataHolder
 * before asking ThirdPartyPayApi for a cached or newly built platform. The Context must be
 * recorded first because ThirdPartyPayApi constructs each platform with InitDataHolder.context.
 */
package com.cytavel.thirdpartypay

import android.content.Context
import android.os.Bundle
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.paycommon.init.config.PayPlatformConfig
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.ThirdPartyPayApi
import com.cytavel.thirdpartypay.module.base.BasePayPlatform

/**
 * <pre>
 * desc   : 支付模块申明
 * </pre>
 */
object HelloThirdPartyPay {

    /**
     * 初始化第三方支付配置
     */
    @JvmStatic
    fun init(map: Map<String, PayPlatformConfig>) {
        // Replaces any previously set map rather than merging into it.
        InitPlatformConfigHolder.configMap = map
    }

    /**
     * 获取平台
     */
    @JvmStatic
    fun <T> getPlatform(context: Context, platformType: String): BasePayPlatform<T>? {
        // Only the first caller's context is kept, and the application context is stored so the
        // singleton does not hold an Activity.
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartyPayApi.getPlatformHandler(platformType)
    }

    /**
     * 获取平台
     * 根据当前的平台指定目标平台
     */
    @JvmStatic
    fun <T : BasePayPlatform<*>> getTargetPlatform(
        context: Context,
        platformType: String
    ): T? {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartyPayApi.getTargetHandler(platformType)
    }

    /**
     * Starts payment with no extra data. If no platform is registered under platformType, nothing
     * happens and payListener is never called. V must match the registered class, since the cast
     * in getTargetHandler is unchecked.
     */
    @JvmStatic
    fun <V : BasePayPlatform<T>, T> startPay(
        context: Context,
        platformType: String, payListener: PayListener<T>
    ) {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        val platform = ThirdPartyPayApi.getTargetHandler<V>(platformType)
        platform?.startPay(context, null, payListener)
    }

    /**
     *  携带数据启动支付
     */
    @JvmStatic
    fun <V : BasePayPlatform<T>, T> startPay(
        context: Context,
        platformType: String, bundle: Bundle, payListener: PayListener<T>
    ) {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        val platform = ThirdPartyPayApi.getTargetHandler<V>(platformType)
        platform?.startPay(context, bundle, payListener)
    }
}
