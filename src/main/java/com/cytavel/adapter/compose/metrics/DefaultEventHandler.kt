/*
 * Event callback usable wherever a (name, params) function is expected; it forwards each event to
 * reportEvent.
 */
package com.cytavel.adapter.compose.metrics

import java.util.HashMap

class DefaultEventHandler : (String, HashMap<String, String>) -> Unit {
    override fun invoke(eventName: String, params: HashMap<String, String>) {
        //默认不能上报埋点
        reportEvent(eventName, params)
    }

    /**
     * The body is empty, so events routed here produce no report.
     */
    fun reportEvent(eventName: String, params: HashMap<String, String>) {
    }
}
