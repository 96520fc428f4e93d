/*
 * Binds the quick login screen to the strategy contract: type QUICK, class QuickLoginFragment, and
 * the held fragment instance. applyArguments hands that fragment the launch bundle and then
 * records a tracking point.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment
import com.cytavel.userbundle.constants.AuthTracker

class QuickLogin(private val context: Context) : LoginStrategyHandler {
    private var fragment: QuickLoginFragment? = null

    override fun getStrategyType(): LoginStrategy = LoginStrategy.QUICK

    override fun getFragment(): Fragment? = fragment

    override fun setFragment(fragment: Fragment?) {
        if (fragment != null) {
            // A fragment of another class throws ClassCastException; null never clears the held
            // one.
            this.fragment = fragment as QuickLoginFragment
        }
    }

    override fun applyArguments(bundle: Bundle) {
        // These flags are read but not used here
        bundle.getBoolean("isFromTokenInValid", false)
        bundle.getBoolean("isBackIconVisible", false)
        fragment?.apply {
            // After state is saved setArguments would throw, so the bundle is not attached then.
            if (!isStateSaved) {
                arguments = bundle
            }
        }
        AuthTracker.appendPoint("fragmentType:quick")
    }

    override fun getFragmentClass(): Class<out Fragment> = QuickLoginFragment::class.java
}
