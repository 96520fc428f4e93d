/*
 * Process-wide registry of string observers keyed by caller key. Registering an existing key
 * replaces its observer, and `notifyScreenshot` sends the fixed event string to each observer in
 * registration order.
 */
package com.cytavel.userbundle.screenshot.notify

import androidx.lifecycle.Observer
import com.cytavel.library.lego.util.LegoLog

object ScreenshotNotifier {

    private const val SCREENSHOT_EVENT = "takescreen"

    /**
     * `LinkedHashMap` keeps insertion order, which sets the notification order.
     */
    private var callbacks: MutableMap<String, Observer<String>> = LinkedHashMap()

    fun register(key: String, callback: Observer<String>) {
        callbacks[key] = callback
    }

    fun unregister(key: String) {
        if (callbacks.isEmpty()) return
        callbacks.remove(key)
    }

    fun notifyScreenshot() {
        LegoLog.logWithTag("zhhh", "shotNotify")
        if (callbacks.isEmpty()) return
        val keys = callbacks.keys
        for (key in keys) {
            callbacks[key]?.onChanged(SCREENSHOT_EVENT)
        }
    }
}
