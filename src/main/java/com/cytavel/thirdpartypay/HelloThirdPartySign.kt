/*
 * Public entry point for signing: init stores the sign config map in InitPlatformConfigHolder.
 * Both lookups first record an application Context in InitDataHolder, which ThirdPartySignApi
 * later passes to each platform constructor, then return a cached or newly built platform or null.
 */
package com.cytavel.thirdpartypay

import android.content.Context
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.paycommon.init.config.SignPlatformConfig
import com.cytavel.thirdpartypay.init.InitDataHolder
import com.cytavel.thirdpartypay.module.ThirdPartySignApi
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform

/**
 * <pre>
 * desc   : 代扣模块申明
 * </pre>
 */
object HelloThirdPartySign {

    /**
     * 初始化第三方代扣配置
     */
    @JvmStatic
    fun init(map: Map<String, SignPlatformConfig>) {
        InitPlatformConfigHolder.signConfigMap = map
    }

    /**
     * 获取平台
     */
    @JvmStatic
    fun <T> getPlatform(context: Context, platformType: String): BaseSignPlatform<T>? {
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartySignApi.getPlatformHandler(platformType)
    }

    /**
     * 获取平台
     * 根据当前的平台指定目标平台
     */
    @JvmStatic
    fun <T : BaseSignPlatform<*>> getTargetPlatform(
        context: Context,
        platformType: String
    ): T? {
        // T is not checked against the stored platform here; a mismatched T only fails with
        // ClassCastException where the result is used.
        if (InitDataHolder.context == null) {
            InitDataHolder.context = context.applicationContext
        }
        return ThirdPartySignApi.getTargetHandler(platformType)
    }
}
