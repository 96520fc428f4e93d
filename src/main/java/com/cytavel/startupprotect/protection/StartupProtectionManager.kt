package com.cytavel.startupprotect.protection

import android.app.Application

/**
 * State of start-up protection for this process: the application, the debug switch, and the crash
 * info read from storage once (the one object every part updates and saves).
 */
object StartupProtectionManager {
    var application: Application? = null

    private var debugMode = false

    val startupCrashInfo: StartupCrashInfo by lazy { ProtectionManager.loadCrashInfo() }

    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    fun isDebugMode(): Boolean = debugMode
}
