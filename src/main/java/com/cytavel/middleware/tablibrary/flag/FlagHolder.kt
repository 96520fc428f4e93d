/*
 * Process-wide on/off flag that stays false until setEnabled changes it.
 */
package com.cytavel.middleware.tablibrary.flag

object FlagHolder {
    private var enabled = false
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun isEnabled() = enabled
}
