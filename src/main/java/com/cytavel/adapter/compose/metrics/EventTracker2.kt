/*
 * Process-wide holder for event reporting: an EventHandler set through setLoader, the default
 * listener that PerformanceTracker reports to, and a debug flag for timing logs and errors.
 */
package com.cytavel.adapter.compose.metrics

import java.util.HashMap

object EventTracker2 {

    var handler: EventHandler? = null

    var defaultListener: (String, HashMap<String, String>) -> Unit = DefaultEventHandler()

    fun setLoader(loader: (String, HashMap<String, String>) -> Unit) {
        handler = FunctionEventHandler(loader)
    }

    var debugMode: Boolean = false

    class FunctionEventHandler(
        private val loader: (String, HashMap<String, String>) -> Unit
    ) : EventHandler {
        override fun handleEvent(eventName: String, params: HashMap<String, String>) {
            loader.invoke(eventName, params)
        }
    }

    /**
     * In debug mode the exception is rethrown to the caller; otherwise only its stack trace is
     * printed.
     */
    fun handleError(exception: Exception) {
        if (debugMode) {
            throw exception
        }
        exception.printStackTrace()
    }
}
