package com.cytavel.startupprotect.protection

import android.app.Application
import com.cytavel.publicbundle.preference.PreferenceHelper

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

    /** Where the remotely configured protection settings are kept. */
    val preferenceHelper: PreferenceHelper
        get() = ProtectionManager.getStorage()

    /** The limits and durations last set from the remote config (see ProtectionConfig.syncConfig). */
    private val remoteSettings = HashMap<String, Any>()

    fun setContinuousCrashVisibleLimit(limit: Int) { remoteSettings["continuousCrashVisibleLimit"] = limit }
    fun setContinuousCrashInvisibleLimit(limit: Int) { remoteSettings["continuousCrashInvisibleLimit"] = limit }
    fun setHomepageCrashVisibleLimit(limit: Int) { remoteSettings["homepageCrashVisibleLimit"] = limit }
    fun setHomepageCrashInvisibleLimit(limit: Int) { remoteSettings["homepageCrashInvisibleLimit"] = limit }
    fun setShowFixView(show: Boolean) { remoteSettings["showFixView"] = show }
    fun setStartupCount(count: Int) { remoteSettings["startupCount"] = count }
    fun setProtectionDuringTime(time: Float) { remoteSettings["protectionDuringTime"] = time }
    fun setRepeatDuringTime(time: Float) { remoteSettings["repeatDuringTime"] = time }
    fun setRepeatExceptionDuringTime(time: Float) { remoteSettings["repeatExceptionDuringTime"] = time }
    fun setDegradeDuringTime(time: Float) { remoteSettings["degradeDuringTime"] = time }
}
