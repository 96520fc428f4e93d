package com.cytavel.advertbundle.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.advertbundle.AdvertSdk

/**
 * Watches the app's activities for the advert SDK: each created activity is handed to
 * [AdvertSdk.notifyContext]; when the activity that shows the ads (adActivityClass) is destroyed
 * the watcher stops and tells [callback] that the advert work is complete.
 */
class AdvertLifecycleWatcher(
    private val application: Application,
    private val adActivityClass: Class<out Activity>?,
    private val callback: AdvertCallback
) : Application.ActivityLifecycleCallbacks {

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AdvertSdk.notifyContext(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (adActivityClass != null && adActivityClass.isInstance(activity) && !activity.isChangingConfigurations) {
            application.unregisterActivityLifecycleCallbacks(this)
            callback.onComplete()
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
