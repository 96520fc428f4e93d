package com.cytavel.startupprotect.protection

import android.app.Application
import android.content.Context
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.startupprotect.util.CrashBlacklist

/**
 * Start-up protection: counts start-ups that crash before they get through, and after
 * [STARTUP_CRASH_LIMIT] of them in a row starts the app in degrade (safe) mode for
 * [DEGRADE_DURATION]. The counts live in the "SP_STARTUP_CRASH" preferences, so they survive the
 * crashes they count.
 */
object ProtectionManager {
    private const val PREFS_NAME = "SP_STARTUP_CRASH"
    private const val KEY_STARTUP_INFO = "KEY_STARTUP_INFO"

    private const val ONE_HOUR_MILLIS = 60 * 60 * 1000L
    private const val ONE_DAY_MILLIS = 24 * ONE_HOUR_MILLIS

    /** start-ups crashed in a row before safe mode */
    const val STARTUP_CRASH_LIMIT = 2

    /** how long safe mode lasts */
    const val DEGRADE_DURATION = 3 * ONE_DAY_MILLIS

    private const val REPEAT_CRASH_DURATION = 12 * ONE_HOUR_MILLIS
    private const val REPEAT_EXCEPTION_DURATION = (0.3 * ONE_HOUR_MILLIS).toLong()

    @JvmStatic
    fun init(application: Application, debug: Boolean) {
        StartupProtectionManager.application = application
        StartupProtectionManager.setDebugMode(debug)
    }

    @JvmStatic
    fun getApplication(): Application? = StartupProtectionManager.application

    @JvmStatic
    fun getContext(): Context = StartupProtectionManager.application!!.applicationContext

    @JvmStatic
    fun isDebugEnabled(): Boolean = StartupProtectionManager.isDebugMode()

    /**
     * Debug builds show the safe-mode tip while in safe mode.
     */
    @JvmStatic
    fun isSafeModeEnabled(): Boolean = isDebugEnabled() && isDegradeMode()

    @JvmStatic
    fun isDegradeMode(): Boolean = StartupProtectionManager.startupCrashInfo.isDegradeMode == true

    @JvmStatic
    fun getStorage(): PreferenceHelper = PreferenceHelper.getInstance(getContext(), PREFS_NAME)

    @JvmStatic
    fun repeatCrashDuration(): Long = REPEAT_CRASH_DURATION

    @JvmStatic
    fun repeatExceptionDuration(): Long = REPEAT_EXCEPTION_DURATION

    internal fun loadCrashInfo(): StartupCrashInfo {
        val json = getStorage().getString(KEY_STARTUP_INFO, null) ?: return StartupCrashInfo()
        return try {
            JsonUtils2.fromJson(json, StartupCrashInfo::class.java) ?: StartupCrashInfo()
        } catch (e: Exception) {
            StartupCrashInfo()
        }
    }

    @JvmStatic
    fun saveCrashInfo(info: StartupCrashInfo) {
        getStorage().putString(KEY_STARTUP_INFO, JsonUtils2.toJson(info))
    }

    /**
     * Called once when the app process starts. Leaves safe mode when it has lasted
     * [DEGRADE_DURATION]; enters it when the start-ups before crashed [STARTUP_CRASH_LIMIT] times
     * in a row.
     *
     * @return whether this start runs in safe mode
     */
    @JvmStatic
    fun onAppStart(): Boolean {
        val info = StartupProtectionManager.startupCrashInfo
        val now = System.currentTimeMillis()
        info.startupCount = (info.startupCount ?: 0) + 1
        if (info.isDegradeMode == true && now - (info.degradeStartTime ?: now) >= DEGRADE_DURATION) {
            info.isDegradeMode = false
            info.degradeStartTime = null
        }
        if (info.isDegradeMode != true && (info.startupCrashCount ?: 0) >= STARTUP_CRASH_LIMIT) {
            info.isDegradeMode = true
            info.degradeStartTime = now
            ProtectionEventReporter.reportAutoDegrade()
        }
        ProtectionScope.setScope(GroupEnum.STARTUP, StageEnum.STARTUP)
        saveCrashInfo(info)
        return info.isDegradeMode == true
    }

    /**
     * A crash: counted against the start-up (or home page) while protection is active; crashes on
     * the blacklist are not counted.
     */
    @JvmStatic
    fun onCrash(e: Throwable) {
        if (!ProtectionScope.isActive() || !CrashBlacklist.shouldReport(e)) {
            return
        }
        val info = StartupProtectionManager.startupCrashInfo
        info.totalCrashCount = (info.totalCrashCount ?: 0) + 1
        when (ProtectionScope.group) {
            GroupEnum.STARTUP -> info.startupCrashCount = (info.startupCrashCount ?: 0) + 1
            GroupEnum.HOMEPAGE -> info.homepageCrashCount = (info.homepageCrashCount ?: 0) + 1
            else -> {}
        }
        ProtectionEventReporter.reportCrash(e, 0)
        info.lastCrashTime = System.currentTimeMillis()
        saveCrashInfo(info)
    }

    /**
     * The start-up got through: the crash streak ends and protection stops watching.
     */
    @JvmStatic
    fun onStartupSuccess() {
        resetStartupCount()
        ProtectionScope.reset()
    }

    @JvmStatic
    fun resetStartupCount() {
        val info = StartupProtectionManager.startupCrashInfo
        info.startupCount = 0
        info.startupCrashCount = 0
        info.homepageCrashCount = 0
        saveCrashInfo(info)
    }
}
