/*
 * Wraps a ScriptObjectImpl and exposes its raw JSContext, its release state and its "data" map.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl
import com.quickjs.JSContext

class MainProtoWrapper(private val main: ScriptObjectImpl) {
    fun getMain(): ScriptObjectImpl = main

    fun getContext(): JSContext = main.getRawContext()

    fun isReleased(): Boolean = main.isReleased()

    /**
     * When "data" is missing, a new empty map is returned, and changes to that map never reach
     * main.
     */
    fun getData(): HashMap<String, Any?> = main.getMap("data") ?: hashMapOf()
}
