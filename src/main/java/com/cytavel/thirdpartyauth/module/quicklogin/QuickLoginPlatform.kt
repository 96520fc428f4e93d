/*
 * Base for quick-login platforms built on BasePlatform with String results; subclasses must supply
 * the phone-info lookup, and a convenience startAuth without extra data is provided.
 */
package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.base.BasePlatform

/**
 * <pre>
 * desc   : 一键登录平台封装基类
 * </pre>
 */
abstract class QuickLoginPlatform : BasePlatform<String> {

    constructor(context: Context, platformConfig: PlatformConfig) : super(context, platformConfig)

    /**
     * 获取手机信息
     */
    abstract fun getPhoneInfo(listener: AuthListener<String>)

    /**
     * 不带数据的启动
     */
    open fun startAuth(context: Context,authListener: AuthListener<String>){
        // Delegates with null data to the inherited three-argument startAuth.
        startAuth(context,null,authListener)
    }

}
