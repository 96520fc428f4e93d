package com.cytavel.thirdpartyauth

import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartyauth.init.InitDataHolder
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.ThirdPartyAuthApi
import com.cytavel.thirdpartyauth.module.base.BasePlatform

object HelloThirdPartyAuth {

    /**
     * 初始化，由各平台具体的 platform 来实现初始化并根据注解生成对应的 Platform实例
     */
    @JvmStatic
    fun init(context: Context, map: MutableMap<String, PlatformConfig>) {
        // The map is stored as given, not copied, so later changes by the caller alter the held
        // configuration.
        InitDataHolder.context = context.applicationContext
        InitDataHolder.configMap = map
        ThirdPartyAuthApi.initPlatform(context.applicationContext)
    }

    /**
     * 初始化，由各平台具体的 platform 来实现初始化并根据注解生成对应的 Platform实例
     */
    @JvmStatic
    fun init(context: Context, platformConfig: PlatformConfig) {
        // As in the map overload, the application Context is stored rather than the Context
        // passed here.
        InitDataHolder.context = context.applicationContext
        // Adds to or replaces one entry keyed by platform; other configured platforms are kept,
        // and initPlatform re-inits every configured entry.
        InitDataHolder.configMap[platformConfig.platform] = platformConfig
        ThirdPartyAuthApi.initPlatform(context.applicationContext)
    }

    /**
     * 获得该渠道的授权操作实例
     */
    @JvmStatic
    fun <T> getPlatform(platformType: String): BasePlatform<T>? {
        // The cast to BasePlatform<T> is unchecked; a wrong T only fails where a result of that
        // type is used.
        return ThirdPartyAuthApi.getPlatformHandler<T>(platformType)
    }

    /**
     * 获得该渠道的授权操作实例
     */
    @JvmStatic
    fun <T : BasePlatform<*>> getTargetPlatform(platformType: String): T? {
        return ThirdPartyAuthApi.getTargetHandler<T>(platformType)
    }

    /**
     * 以默认参数，进行该渠道的授权操作
     *
     * @param context     场景
     * @param platformType 平台
     * @param authListener 授权结果监听
     */
    @JvmStatic
    fun <V : BasePlatform<T>, T> startAuth(
        context: Context,
        platformType: String,
        authListener: AuthListener<T>
    ) {
        // Does nothing when no platform is registered for platformType; authListener is then never
        // called.
        ThirdPartyAuthApi.getTargetHandler<V>(platformType)?.startAuth(context, null, authListener)
    }

    /**
     * 以自定义参数，进行该渠道的授权操作
     *
     * @param context     场景
     * @param platformType 平台
     * @param bundle      自定义参数
     * @param authListener 授权结果监听
     */
    @JvmStatic
    fun <V : BasePlatform<T>, T> startAuth(
        context: Context,
        platformType: String,
        bundle: Bundle,
        authListener: AuthListener<T>
    ) {
        ThirdPartyAuthApi.getTargetHandler<V>(platformType)
            ?.startAuth(context, bundle, authListener)
    }
}
