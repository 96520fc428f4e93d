/*
 * Singleton that installs Tinker once per process. applicationLike must be set before
 * setUpgradePatchRetry and install. install records the app version on HotFixEvent. It then hands
 * Tinker three things: the factory's load reporter, patch reporter and listener;
 * HelloTinkerResultService as the result service; and an UpgradePatch processor. The installed and
 * uncaughtHandler fields guard against repeated setup within a process. isHotFixCrashed reads a
 * stored flag, which callers use to decide whether to add the crash handler.
 */
package com.cytavel.hotfix.digest

import android.app.Application
import com.cytavel.hotfix.crash.TinkerCrashHandler
import com.cytavel.hotfix.reporter.ReporterFactory
import com.cytavel.hotfix.service.HelloTinkerResultService
import com.cytavel.hotfix.track.HotFixEvent
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.tencent.tinker.entry.ApplicationLike
import com.tencent.tinker.lib.listener.PatchListener
import com.tencent.tinker.lib.patch.AbstractPatch
import com.tencent.tinker.lib.patch.UpgradePatch
import com.tencent.tinker.lib.reporter.LoadReporter
import com.tencent.tinker.lib.reporter.PatchReporter
import com.tencent.tinker.lib.service.AbstractResultService
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.UpgradePatchRetry
import com.tencent.tinker.lib.util.TinkerLog as ShareTinkerLog

/**
 * Tinker 安装与配置的封装
 */
object TinkerManager {
    private const val TAG = "Tinker.TinkerManager"

    /**
     * This must be assigned before setUpgradePatchRetry, which throws NullPointerException if it
     * is null.
     */
    var applicationLike: ApplicationLike? = null

    /**
     * Kept so that at most one TinkerCrashHandler is created per process.
     */
    private var uncaughtHandler: TinkerCrashHandler? = null

    /**
     * Held only in memory, so it resets in each new process.
     */
    private var installed = false

    /**
     * Replaces any default uncaught-exception handler set earlier. Repeated calls do nothing.
     */
    fun installUncaughtHandler() {
        if (uncaughtHandler == null) {
            uncaughtHandler = TinkerCrashHandler().also {
                Thread.setDefaultUncaughtExceptionHandler(it)
            }
        }
    }

    //简单封装设置重试开关
    fun setUpgradePatchRetry(retry: Boolean) {
        UpgradePatchRetry.getInstance(applicationLike!!.application).setRetryEnable(retry)
    }

    fun install(helloTinkerReporters: ReporterFactory) {
        if (installed) {
            ShareTinkerLog.w(TAG, "install tinker, but has installed, ignore")
            return
        }

        applicationLike?.let {
            // Skipped when applicationLike is null. Otherwise it stores the version name before
            // Tinker is installed.
            HotFixEvent.version = com.cytavel.hotfix.digest.AppInfo2.getVersionName(it.application)
        }

        // or you can just use DefaultLoadReporter
        val loadReporter: LoadReporter = helloTinkerReporters.createLoadReporter()
        // or you can just use DefaultPatchReporter
        val patchReporter: PatchReporter = helloTinkerReporters.createPatchReporter()
        // or you can just use DefaultPatchListener
        val patchListener: PatchListener = helloTinkerReporters.createPatchListener()
        // Tinker reports the results of patch runs to this service class.
        val patchResultClazz: Class<out AbstractResultService> = HelloTinkerResultService::class.java
        // you can set your own upgrade patch if you need
        val upgradePatchProcessor: AbstractPatch = UpgradePatch()
        TinkerInstaller.install(
            applicationLike,
            loadReporter,
            patchReporter,
            patchListener,
            patchResultClazz,
            upgradePatchProcessor
        )

        // Set only after TinkerInstaller.install returns. If that call throws, the flag stays
        // false and a later call tries again.
        installed = true
    }

    @JvmStatic
    fun isHotFixCrashed(application: Application): Boolean {
        // A failed preference read counts as a crash (true), so the crash handler is not
        // installed.
        return try {
            PreferenceHelper.getInstance(application).getBoolean("hotfix_crash", false)
        } catch (e: Exception) {
            true
        }
    }
}
