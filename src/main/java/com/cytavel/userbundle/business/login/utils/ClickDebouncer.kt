/*
 * Flags a click as rapid if it comes under 500 ms after the last accepted click; one shared
 * timestamp, moved only by accepted clicks.
 */
package com.cytavel.userbundle.business.login.utils

object ClickDebouncer {
    private const val CLICK_INTERVAL_MS = 500L
    private var lastClickTime: Long = 0L

    fun isRapidClick(): Boolean {
        val now = System.currentTimeMillis()
        if (now - lastClickTime < CLICK_INTERVAL_MS) {
            return true
        }
        lastClickTime = now
        return false
    }
}
