/*
 * Simulates startup crashes for debugging. A DebugCrashInfo read from preferences sets the trigger
 * point (crashTimeType) and the throwable (crashType). Callers place the triggerCrashTimeTypeN
 * calls at points in startup, and the call whose number matches throws the configured crash. It
 * throws only while ProtectionManager reports debug enabled. The stored config is removed just
 * before the throw, so a saved config crashes at most one launch.
 */
package com.cytavel.startupprotect.mock

import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.startupprotect.protection.DebugCrashInfo
import com.cytavel.startupprotect.protection.ProtectionManager

/**
 * @desc : 启动异常调试器
 */
object DebugCrashSimulator {
    private const val PREFS_NAME = "SP_STARTUP_CRASH"
    private const val KEY_STARTUP_INFO = "KEY_STARTUP_INFO"
    private const val KEY_STARTUP_DEBUG_INFO = "KEY_STARTUP_DEBUG_INFO"

    /**
     * Loaded on first use and cached for the process. A null parse result falls back to a fresh
     * DebugCrashInfo, so later clearDebugInfo calls do not change this value until the next
     * launch.
     */
    private val debugInfo by lazy { readDebugInfo() ?: DebugCrashInfo() }

    private val prefs: PreferenceHelper
        get() = PreferenceHelper.getInstance(ProtectionManager.getContext(), PREFS_NAME)

    private fun readDebugInfo(): DebugCrashInfo? {
        // A missing key yields a fresh DebugCrashInfo rather than null.
        val value = prefs.getString(KEY_STARTUP_DEBUG_INFO, null) ?: return DebugCrashInfo()
        return JsonUtils2.fromJson(value, DebugCrashInfo::class.java)
    }

    fun clearDebugInfo() {
        prefs.remove(KEY_STARTUP_DEBUG_INFO)
    }

    fun triggerCrashTimeType1() {
        if (debugInfo.crashTimeType == 1) {
            throwConfiguredCrash()
        }
    }

    fun triggerCrashTimeType2() {
        if (debugInfo.crashTimeType == 2) {
            throwConfiguredCrash()
        }
    }

    fun triggerCrashTimeType3() {
        if (debugInfo.crashTimeType == 3) {
            throwConfiguredCrash()
        }
    }

    fun triggerCrashTimeType4() {
        if (debugInfo.crashTimeType == 4) {
            throwConfiguredCrash()
        }
    }

    /**
     * Checks type 4 like triggerCrashTimeType4, giving that type a second call site.
     */
    fun triggerCrashTimeType4Alt() {
        if (debugInfo.crashTimeType == 4) {
            throwConfiguredCrash()
        }
    }

    private fun throwConfiguredCrash() {
        if (!ProtectionManager.isDebugEnabled()) {
            return
        }
        val exception = when (debugInfo.crashType) {
            1 -> NullPointerException("test NullPointerException")
            2 -> IndexOutOfBoundsException("test IndexOutOfBoundsException")
            3 -> OutOfMemoryError("test OutOfMemoryError")
            4 -> ClassNotFoundException("test ClassNotFoundException")
            5 -> NumberFormatException("test NumberFormatException")
            else -> null
        }
        // Cleared before throwing so the next launch does not repeat the crash. An unknown
        // crashType still clears the config but throws nothing.
        clearDebugInfo()
        exception?.let { throw exception }
    }
}
