package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.Utils

/**
 * The application's activity callbacks narrowed to one bound activity: its events go on to the
 * bound listener, other activities' events are ignored. Binding again replaces both.
 */
class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    private var activity: Activity? = null
    private var listener: Utils.ActivityLifecycleCallbacks? = null

    fun bind(activity: Activity, listener: Utils.ActivityLifecycleCallbacks) {
        this.activity = activity
        this.listener = listener
    }

    private fun forward(activity: Activity): Utils.ActivityLifecycleCallbacks? =
        if (activity === this.activity) listener else null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        forward(activity)?.onActivityCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        forward(activity)?.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        forward(activity)?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        forward(activity)?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        forward(activity)?.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        forward(activity)?.onActivityDestroyed(activity)
    }
}
