package com.cytavel.thirdpartyauth.module.base

import android.content.Context
import android.os.Bundle
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * 授权平台基类，每个平台由 [com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService] 标记，
 * 以 (Context, PlatformConfig) 构造
 */
abstract class BasePlatform<T>(
    protected val context: Context,
    protected val config: PlatformConfig
) {

    /**
     * 初始化平台 sdk
     */
    abstract fun init(context: Context)

    /**
     * 开始授权
     */
    abstract fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<T>)
}
