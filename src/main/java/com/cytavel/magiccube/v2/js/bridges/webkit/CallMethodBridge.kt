/*
 * Dispatches a script call to a JsComponentHandler chosen by the "name" parameter. Lookup goes
 * first to the registry's built-in map, then to this instance's cache, then to the Router service
 * lookup, whose hit is stored in the cache.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.bridge.JsComponentHandler
import com.cytavel.router.Router

class CallMethodBridge : WkBridge {
    companion object {
        const val NAME = "callMethod"
    }

    private val builtinMethods = BridgeRegistry.getCallMethods()

    private val dynamicMethods = mutableMapOf<String, JsComponentHandler>()

    private fun loadMethod(name: String) = Router.getServiceByName(JsComponentHandler::class.java, name)

    override fun handle(proto: BridgeProto) {
        // Missing params return with no callback, while an empty name reports -1.
        val params = proto.getParams() ?: return
        val methodName = params.optString("name")
        if (methodName.isEmpty()) {
            proto.callError(-1, "methodName is empty", null)
            return
        }

        // 内置的 bridges
        val method = builtinMethods[methodName]
            // 动态加载的 bridges
            ?: dynamicMethods[methodName]
            ?: loadMethod(methodName)?.also { dynamicMethods[methodName] = it }
        // An unknown name ends here with no callback; misses are not cached, so Router is asked
        // again on the next call.
        method?.handleComponentCall(proto)
    }

    override fun onStart() {}

    override fun onStop() {}

    override fun onDestroy() {}
}
