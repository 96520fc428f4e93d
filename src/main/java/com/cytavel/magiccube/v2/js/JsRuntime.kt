/*
 * Lower-level runtime that MagicCardJsEngine forwards to. It holds the script, data, parameters,
 * registered functions and bridges, and exposes notify methods that the engine's lifecycle calls
 * trigger.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeHandler
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl

/**
 * JS运行时接口
 */
interface JsRuntime {
    fun loadScript(logicName: String, data: HashMap<String, Any?>)

    fun getScriptEngine(): ScriptObjectImpl?

    fun setData(data: HashMap<String, Any?>)

    fun setValue(name: String, value: Any)

    fun getData(): HashMap<String, Any?>

    fun setParams(map: Map<String, String>)

    fun registerFunction(funcDesc: FunctionDescriptor)

    fun addBridge(bridge: BridgeHandler)

    fun getBridges(): Map<String, BridgeHandler>

    fun notifyUpdated()

    fun notifyCreated()

    fun notifyAppear()

    fun notifyDisappear()

    fun notifyDestroyed()

    fun start()

    fun isReady(): Boolean
}
