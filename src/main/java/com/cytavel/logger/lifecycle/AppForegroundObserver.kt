/*
 * Ties the tracker to the process's foreground state: entering background writes and clears the
 * current page and turns off request capture, and returning to foreground turns it back on.
 */
package com.cytavel.logger.lifecycle

import com.cytavel.publicbundle.logger.Logger2

class AppForegroundObserver : AppLifecycleCallback() {

    override fun onEnterForeground() {
        Logger2.log("hellolog", "onEnterForeground")
        PageRouteTracker.enabled = true
    }

    override fun onEnterBackground() {
        Logger2.log("hellolog", "onEnterBackground ${PageRouteTracker.currentPage}")
        PageRouteTracker.saveRoute(PageRouteTracker.currentPage)
        PageRouteTracker.currentPage = null
        PageRouteTracker.enabled = false
    }

}
