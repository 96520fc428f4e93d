/*
 * Process-wide map from popup type to Interceptor2, and the last source HomeDialogChainHandler
 * checks. Null or empty types are ignored.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

internal object HandlerRegistry {

    var enabled: Boolean? = null

    private val handlers = HashMap<String, Interceptor2>()

    fun getHandler(type: String?): Interceptor2? {
        if (type.isNullOrEmpty()) return null
        return handlers[type]
    }

    fun registerHandler(type: String?, handler: Interceptor2) {
        if (type.isNullOrEmpty()) return
        // The first handler registered for a type is kept, and later registrations do not replace
        // it.
        if (handlers.containsKey(type)) return
        handlers[type] = handler
    }

    fun unregisterHandler(type: String?) {
        try {
            if (type == null) return
            handlers.remove(type)
        } catch (e: Exception) {
            HomeDialogStats.reportError(type, e)
        }
    }

    fun clearHandlers() {
        handlers.clear()
    }
}
