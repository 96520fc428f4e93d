/*
 * Extends LazyBridge for editable bridges whose invoke returns a value to the script through
 * invoke3. Context, card and config are checked only when the delegate is async; data and a
 * non-empty argument list are required in every case.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

class LazyCardBridge(private val key: String, clz: Class<out WkEditableBridge>) :
    LazyBridge(key, clz), InvocableBridge {
    /**
     * The parent's delegate, created from the editable class passed in, so calls and lifecycle
     * calls reach the same instance.
     */
    override val cardWKBridge get() = super.cardWKBridge as WkEditableBridge

    override fun getName(): String = key

    override fun invoke3(main: MainProtoWrapper, jsObject: ScriptObject?, originArgs: JSArgs?): Any? {
        // Sync delegates skip these checks, so they can answer even without a valid context.
        if (cardWKBridge.isAsync) {
            if (!isContextValid()) return null
            if (getMagicCard() == null) return null
            if (getConfig() == null) return null
        }
        if (getData() == null) return null
        if (originArgs != null && originArgs.isEmpty) return null
        val args = originArgs?.getObjectAt(0)
        val h = WeakBridgeProto(
            getName(), args?.toJson(), args, this, originArgs?.toJsonArray(),
            originArgs
        )
        // The delegate's result goes back unchanged; every failed check above returns null
        // instead.
        return cardWKBridge.invoke(h)
    }
}
