/*
 * Receiver for named events with string parameters, the object form of the loader function.
 */
package com.cytavel.adapter.compose.metrics

import java.util.HashMap

interface EventHandler {
    fun handleEvent(eventName: String, params: HashMap<String, String>)
}
