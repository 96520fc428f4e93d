/*
 * Builds on Tinker's DefaultApplicationLike so that Tinker is set up as soon as the base context
 * is attached. MultiDex is always installed. Tinker is configured through TinkerManager only once
 * the user has agreed to the privacy terms. Tinker is configured in a fixed order: bind this
 * instance, add the crash handler, enable upgrade retries, install with this instance's reporters,
 * then get the Tinker instance.
 */
package com.cytavel.hotfix.core

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.multidex.MultiDex
import com.cytavel.hotfix.digest.TinkerManager
import com.cytavel.hotfix.reporter.ReporterFactory
import com.cytavel.publicbundle.util.DeviceUtils2
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.tinker.lib.tinker.Tinker

/**
 * Application的代理类 主要用来启动tinker,再通过运行时加载Application类
 */
open class HelloApplicationLike(
    application: Application?, tinkerFlags: Int, tinkerLoadVerifyFlag: Boolean,
    applicationStartElapsedTime: Long, applicationStartMillisTime: Long, tinkerResultIntent: Intent?
) : DefaultApplicationLike(
    application, tinkerFlags, tinkerLoadVerifyFlag,
    applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent
) {

    /**
     * The reporter factory is made once per instance and passed to TinkerManager.install. It is
     * open, so a subclass can supply its own reporters.
     */
    protected open val helloTinkerReporters = ReporterFactory(this)

    override fun onBaseContextAttached(base: Context?) {
        super.onBaseContextAttached(base)
        // MultiDex is installed before any TinkerManager code runs, so classes held in secondary
        // dex files can be loaded.
        MultiDex.install(application)

        // Without privacy consent, Tinker is not installed at all for this launch.
        if (DeviceUtils2.isPrivacyAgreed(base)) {
            TinkerManager.apply {
                // This must be set first: setUpgradePatchRetry dereferences applicationLike with
                // !!, and install passes it to TinkerInstaller.
                applicationLike = this@HelloApplicationLike
                // The crash handler is skipped if the hotfix_crash flag is set, or if reading that
                // flag fails.
                if (!isHotFixCrashed(application)) {
                    installUncaughtHandler()
                }
                setUpgradePatchRetry(true)
                install(helloTinkerReporters)
                Tinker.with(application)
            }
        }
    }

    /**
     * Forwards to the wrapped Application, so code that only holds this delegate can still
     * register callbacks.
     */
    open fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    open fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        application.unregisterActivityLifecycleCallbacks(callback)
    }
}
