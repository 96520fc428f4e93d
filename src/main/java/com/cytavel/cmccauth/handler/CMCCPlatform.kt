/*
 * Adapts the quick-login platform to a single provider object, forwarding initialization, phone
 * info lookup and token requests to it.
 */
package com.cytavel.cmccauth.handler

import android.content.Context
import android.os.Bundle
import com.cytavel.cmccauth.provider.CMCCServiceProvider
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform

/**
 * CMCC 快捷登录实现
 */
@ThirdPartyAuthService(name = "CMCC")
class CMCCPlatform(
    context: Context,
    private val platformConfig: PlatformConfig
) : QuickLoginPlatform(
    context,
    platformConfig
) {

    /**
     * Created on first access from the constructor's context and config, then reused by all three
     * overrides.
     */
    private val serviceProvider by lazy {
        CMCCServiceProvider(context, platformConfig)
    }

    override fun init(context: Context) {
        // Hands the provider the application context instead of the passed one.
        serviceProvider.init(context.applicationContext)
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        serviceProvider.getPhoneInfo(listener)
    }

    /**
     * The passed context and bundle are not read, and the token result goes straight to
     * authListener.
     */
    override fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<String>) {
        serviceProvider.getLoginToken(authListener)
    }
}
