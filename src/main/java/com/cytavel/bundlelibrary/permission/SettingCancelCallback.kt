/*
 * Adapts a no-argument action into a SettingCancelListener.
 */
package com.cytavel.bundlelibrary.permission

class SettingCancelCallback(private val action: () -> Unit) : SettingCancelListener {

    override fun onSettingCancel() {
        action.invoke()
    }
}
