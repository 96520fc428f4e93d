/*
 * Reads the hlrouter_account_cancel flag from the Platform config in ConfigCenterManager on every
 * call, and treats an absent or null value as false.
 */
package com.cytavel.userbundle.business.account.switches

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * 安卓, 撤销开户
 */
object AccountCancelSwitch {
    /**
     * hlrouter_account_cancel
     */
    fun isCancelEnabled(): Boolean {
        val cancelEnable =
                ConfigCenterManager.getInstance().getConfig("Platform").getValue("hlrouter_account_cancel", false)
        return cancelEnable ?: false
    }
}
