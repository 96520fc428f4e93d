/*
 * Callback for cancelling the permission settings dialog.
 */
package com.cytavel.bundlelibrary.permission

interface SettingCancelListener {

    fun onSettingCancel()
}
