package com.cytavel.versionupdate.view.activity.state

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps AppState up to date: whether the app is in the background, and its top activity. */
class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        AppState.getInstance().isBackGround = false
    }

    override fun onActivityResumed(activity: Activity) {
        AppState.getInstance().topActivity = activity.javaClass.name
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        if (startedCount <= 0) {
            startedCount = 0
            AppState.getInstance().isBackGround = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
