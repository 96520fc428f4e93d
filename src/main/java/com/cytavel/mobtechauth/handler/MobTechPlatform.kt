/*
 * Registers a quick-login platform under the name "MOBTECH" that hands every call to a
 * MobTechServiceProvider. init must run before getPhoneInfo or startAuth, because the provider
 * fails those calls until it is initialised. The provider is built lazily on first use from the
 * constructor's context and config.
 */
package com.cytavel.mobtechauth.handler

import android.content.Context
import android.os.Bundle
import com.cytavel.mobtechauth.provider.MobTechServiceProvider
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform

@ThirdPartyAuthService(name = "MOBTECH")
class MobTechPlatform(
    context: Context,
    private val platformConfig: PlatformConfig
) : QuickLoginPlatform(context, platformConfig) {

    private val serviceProvider: MobTechServiceProvider by lazy {
        MobTechServiceProvider(context, platformConfig)
    }

    override fun init(context: Context) {
        // Only the application context is passed to the provider.
        val appContext = context.applicationContext
        serviceProvider.init(appContext)
    }

    override fun getPhoneInfo(listener: AuthListener<String>) {
        serviceProvider.getPhoneInfo(listener)
    }

    override fun startAuth(
        context: Context,
        bundle: Bundle?,
        authListener: AuthListener<String>
    ) {
        // The context and bundle are ignored. The result reaches authListener as the provider's
        // token JSON string.
        serviceProvider.getLoginToken(authListener)
    }
}
