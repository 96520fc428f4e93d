/*
 * Turns event callbacks into EventCall objects carrying the method name and arguments and hands
 * them to a weakly held JsEngine.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.click.EventHandler
import com.cytavel.magiccube.v2.template.event.EventCall
import java.lang.ref.WeakReference

internal class JsMethodDispatcher : EventHandler {
    private var engineRef: WeakReference<JsEngine>? = null

    fun bindEngine(jsEngine: JsEngine) {
        engineRef = WeakReference(jsEngine)
    }

    override fun handleEvent(methodName: String, list: List<Any>) {
        // If no engine was bound or it has already been collected, the event is dropped silently.
        val jsEngine = engineRef?.get() ?: return
        val eventCall = EventCall().apply {
            setName(methodName)
            setArgs(list)
        }
        jsEngine.registerCallback(eventCall)
    }
}
