/*
 * Binds the Ali login screen to the strategy contract: it reports type ALI and class
 * AlLoginFragment, and holds the fragment it is handed. In applyArguments it passes the
 * isQuickLogin flag to that fragment and then attaches the bundle.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.allogin.AlLoginFragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.constants.AuthTracker

class AliLogin(private val context: Context) : LoginStrategyHandler {
    private var fragment: AlLoginFragment? = null

    override fun getStrategyType(): LoginStrategy = LoginStrategy.ALI

    override fun getFragment(): Fragment? = fragment

    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            // Any fragment that is not an AlLoginFragment throws ClassCastException here; null
            // leaves the held fragment unchanged.
            this.fragment = fragment as AlLoginFragment
        }
    }

    override fun applyArguments(bundle: Bundle) {
        // These flags are read but not used here
        bundle.getBoolean("isFromTokenInValid", false)
        bundle.getBoolean("isBackIconVisible", false)
        fragment?.apply {
            setLoginEnabled(bundle.getBoolean("isQuickLogin", false))
            // Skipped once state is saved, because Fragment.setArguments throws at that point, but
            // setLoginEnabled above has already run.
            if (!isStateSaved) {
                arguments = bundle
            }
        }
        AuthTracker.appendPoint("fragmentType:al")
    }

    override fun getFragmentClass(): Class<out Fragment> = AlLoginFragment::class.java
}
