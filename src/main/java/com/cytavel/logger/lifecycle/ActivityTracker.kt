/*
 * Tracks which activity is on screen. Each resume hands the previous page to PageRouteTracker for
 * logging, then replaces currentPage with a PageBean for the new activity and restarts its timer.
 * The other lifecycle callbacks do nothing.
 */
package com.cytavel.logger.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.logger.entity.PageBean

class ActivityTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // The outgoing page's entry time is read from prevTime when that page is written, so
        // prevTime is moved to that page's start first.
        PageRouteTracker.prevTime = PageRouteTracker.startTime
        if (PageRouteTracker.currentPage != null) {
            PageRouteTracker.saveRoute(PageRouteTracker.currentPage)
        }
        var url: String? = null
        var type = "Android"
        val name =  (activity.javaClass.simpleName)
        // The web container is matched by exact class name and keeps its url extra, while Flutter
        // hosts also match through subclasses.
        if (activity.javaClass.name == PageRouteTracker.WEB_ACTIVITY_NAME) {
            type = "webview"
            url = activity.intent?.getStringExtra("url")
        }else if(PageRouteTracker.isFlutterHostActivity(activity.javaClass)){
            type = "flutter"
        }

        PageRouteTracker.currentPage = PageBean().also {
            it.act = name
            it.url = url
            it.type = type
        }
        PageRouteTracker.startTime = System.currentTimeMillis()
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
