/*
 * Picks one login strategy handler per LoginStrategy type, caches it, and tracks the current one.
 * selectStrategy must run first, because attachFragment does nothing and getFragmentClass returns
 * null while no handler is current. Cached handlers keep their fragment for the manager's
 * lifetime.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHelper
import com.cytavel.userbundle.utils.UserModuleConfigHolder

class LoginStrategyManager(private val context: Context) {
    /**
     * Values may be null: a type outside the when cases stores null, so every later select of that
     * type tries again.
     */
    private val strategies = mutableMapOf<LoginStrategy, LoginStrategyHandler?>()

    private var currentStrategy: LoginStrategyHandler? = null

    fun getCurrentStrategy(): LoginStrategyHandler? = currentStrategy

    fun setCurrentStrategy(strategy: LoginStrategyHandler?) {
        currentStrategy = strategy
    }

    fun selectStrategy(type: LoginStrategy) {
        currentStrategy = strategies[type]
        if (currentStrategy == null) {
            currentStrategy = when (type) {
                LoginStrategy.DEFAULT -> createDefaultStrategy()
                LoginStrategy.NORMAL -> NormalLogin(context)
                LoginStrategy.QUICK -> QuickLogin(context)
                LoginStrategy.ALI -> AliLogin(context)
                LoginStrategy.WE_CHAT -> WeChatLogin(context)
                LoginStrategy.PREFERENCE -> PreferenceLogin(context)
                else -> null
            }
            strategies[type] = currentStrategy
        }
    }

    fun attachFragment(fragment: Fragment?) {
        currentStrategy?.let { strategy ->
            if (strategy.getFragment() == null) {
                strategy.setFragment(fragment)
            }
        }
    }

    fun getFragmentClass(): Class<out Fragment>? = currentStrategy?.getFragmentClass()

    // Quick login is used unless third-party auth login is explicitly disabled in the config
    private fun createDefaultStrategy(): LoginStrategyHandler {
        // The DEFAULT choice is made once and cached, so later changes to the cached phone or the
        // config do not affect it. A null config yields QuickLogin, because null == false is
        // false.
        val hasCachedPhone = QuickLoginHelper.hasCachedPhone(context)
        return if (hasCachedPhone) {
            val config = UserModuleConfigHolder.getConfig()
            if (config?.useThirdPartyAuthLogin == false) {
                NormalLogin(context)
            } else {
                QuickLogin(context)
            }
        } else {
            NormalLogin(context)
        }
    }
}
