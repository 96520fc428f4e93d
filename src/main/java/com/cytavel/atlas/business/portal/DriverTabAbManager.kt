/*
 * Keeps a tab-status counter in a preference store named by SP_DRIVER_TAB_AB and mirrors it in
 * cachedTabStatus. loadTabStatus reads the stored value into the cache, advanceTabStatus
 * increments the cache and writes it back, and shouldShowGrayTab reloads it to test for 3 or 4.
 */
package com.cytavel.atlas.business.portal

import android.content.Context

import com.cytavel.platform.service.account.LoginService
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.router.Router

object DriverTabAbManager {
    const val TAB_STATUS_ZERO = 0
    const val TAB_STATUS_ONE = 1
    const val TAB_STATUS_TWO = 2
    const val TAB_STATUS_THREE = 3
    const val TAB_STATUS_FOUR = 4
    private const val SP_DRIVER_TAB_AB = "sp_driver_tab_ab"
    private const val KEY_DRIVER_TAB_AB_GREY = "key_driver_tab_ab_grey"
    private const val KEY_DRIVER_TAB_STATUS = "key_driver_tab_status"

    private var cachedTabStatus = TAB_STATUS_ZERO

    var abEnabled = true

    private fun getSharedPrefs(context: Context) = PreferenceHelper.newInstance(context, SP_DRIVER_TAB_AB)

    fun loadTabStatus(context: Context): Int {
        cachedTabStatus = getSharedPrefs(context).getInt(KEY_DRIVER_TAB_STATUS, TAB_STATUS_ZERO)
        return cachedTabStatus
    }

    fun isLoggedIn() = Router.getService(LoginService::class.java)?.isLogin ?: false

    fun advanceTabStatus(context: Context) {
        // This increments the cached value, not the stored one, so call loadTabStatus first in a
        // fresh process. Otherwise a stored 2 with an unloaded cache of 0 is overwritten with 1.
        saveTabStatus(context, ++cachedTabStatus)
    }

    private fun saveTabStatus(context: Context, status: Int) {
        getSharedPrefs(context).putInt(
            KEY_DRIVER_TAB_STATUS,
            status
        )
    }

    fun shouldShowGrayTab(context: Context): Boolean {
        val status = loadTabStatus(context)
        return status == TAB_STATUS_THREE || status == TAB_STATUS_FOUR
    }

    fun canShowDriverTab(context: Context): Boolean {
        return true
    }
}
