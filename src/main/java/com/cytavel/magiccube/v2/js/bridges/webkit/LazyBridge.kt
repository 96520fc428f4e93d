/*
 * Adapts a WkBridge class to BridgeHandler: the class is created through its no-arg constructor on
 * first use, each call is packed into a WeakBridgeProto, and start, stop and destroy are passed on
 * after the base class handles them.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

open class LazyBridge(private val key: String, clz: Class<out WkBridge>) : BridgeBase(),
    BridgeHandler {
    /**
     * Lifecycle methods read this too, so onStart creates the instance even when no script call
     * has come.
     */
    protected open val cardWKBridge: WkBridge by lazy { clz.newInstance() }

    override fun getName(): String = key

    override fun invoke2(main: MainProtoWrapper, jsObject: ScriptObject?, originArgs: JSArgs?) {
        if (!isContextValid()) return
        if (getMagicCard() == null) return
        if (getConfig() == null) return
        if (getData() == null) return
        // A non-null empty argument list ends the call, while a null list goes on with null
        // arguments.
        if (originArgs != null && originArgs.isEmpty) return
        val args = originArgs?.getObjectAt(0)
        val h = WeakBridgeProto(
            getName(), args?.toJson(), args, this, originArgs?.toJsonArray(),
            originArgs
        )
        cardWKBridge.handle(h)
    }

    override fun onDestroy() {
        super.onDestroy()

        cardWKBridge.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        cardWKBridge.onStart()
    }

    override fun onStop() {
        super.onStop()
        cardWKBridge.onStop()
    }
}
