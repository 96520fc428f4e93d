/*
 * Holds the log tag shared by ExposeChecker's Log.i calls.
 */
package com.cytavel.expose

object ExposeConstants {
    const val logTag = "ExposeFrameLayout"
}
