package com.cytavel.scancode.decoding

import android.app.Activity

/**
 * The scan page's inactivity guard under the name the camera pages give it: closes the page
 * after five minutes without a scan; [release] stops it.
 */
class DecodeHelper(activity: Activity) {
    private val timer = InactivityTimer(activity)

    fun release() = timer.shutdown()
}
