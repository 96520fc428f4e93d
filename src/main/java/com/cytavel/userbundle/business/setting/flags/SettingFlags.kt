/*
 * Reports whether a setting feature is supported, and returns false for every context.
 */
package com.cytavel.userbundle.business.setting.flags

import android.content.Context

object SettingFlags {
    fun isSupported(context: Context): Boolean {
        return false
    }
}
