/*
 * Contract for each login strategy: its type, the fragment class to create, the fragment it holds,
 * and how a launch bundle reaches that fragment.
 */
package com.cytavel.userbundle.business.login.loginstrategy

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

interface LoginStrategyHandler {
    fun getStrategyType(): LoginStrategy

    fun applyArguments(bundle: Bundle)

    fun setFragment(fragment: Fragment?)

    fun getFragment(): Fragment?

    fun getFragmentClass(): Class<out Fragment>
}
