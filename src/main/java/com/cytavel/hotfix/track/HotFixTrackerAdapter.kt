/*
 * Sends tracking events to an optional delegate and to a Tinker log tracker, adding common
 * properties to each. HotFixEvent reports go straight to the API server through a static call.
 */
package com.cytavel.hotfix.track

import android.util.Log
import com.cytavel.hotfix.core.HotFixCore
import com.cytavel.hotfix.digest.AppInfo2
import com.cytavel.hotfix.digest.TinkerManager
import com.cytavel.hotfix.server.HelloApiServer

class HotFixTrackerAdapter(
    private val delegate: HotFixTrackListener?
) : HotFixTrackListener {

    private val logTracker: LogEventTracker by lazy { LogEventTracker() }
    /**
     * Built on first use, so the base version is read only once; it is empty if no application is
     * available at that moment.
     */
    private val commonProps: HashMap<String, String> by lazy {
        val config = HotFixCore.config.props
        hashMapOf(
            TrackConstants.KEY_SYSTEM_CODE to config.systemCode,
            TrackConstants.KEY_BASE_VERSION to (TinkerManager.applicationLike?.application?.let { AppInfo2.getBaseVersion(it) } ?: "")
        )
    }

    override fun track(eventId: String, categoryId: String?, props: HashMap<String, String>?) {
        // Common keys are added into the caller's map and replace any keys of the same name; with
        // null props, the shared common map itself is passed on.
        val finalProps = props?.apply { putAll(commonProps) }
            ?: commonProps

        delegate?.track(eventId, categoryId, finalProps)
        logTracker.track(eventId, categoryId, finalProps)
    }

    fun trackCategory(categoryId: String?, props: HashMap<String, String>?) {
        track(TrackConstants.APP_HOTFIX, categoryId, props)
    }

    companion object {
        fun trackEvent(event: HotFixEvent) {
            Log.d("hotfix", "trackHotFix2DiTing - $event")
            HelloApiServer.updateHotFix(event)
        }
    }
}
