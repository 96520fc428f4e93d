/*
 * Contract for a card's script engine: bridge registration, script loading with a data map, data
 * and value access, expression evaluation, function and callback registration, and lifecycle
 * callbacks for create, update, appear, disappear and destroy.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeHandler

interface JsEngine {
    /**
     * 准备完毕
     */
    fun isReady(): Boolean
    fun start()
    fun addBridge(wkBridge: BridgeHandler)
    fun getBridges(): Map<String, BridgeHandler>
    /**
     * In MagicCardJsEngine, force also fetches the script engine immediately after loading.
     */
    fun loadScript(logic: String, data: HashMap<String, Any?>, force: Boolean)
    fun setData(map: HashMap<String, Any?>)
    fun getData(): HashMap<String, Any?>
    fun evaluate(script: String?): Any?
    fun setParams(params: Map<String, String>)
    fun registerFunction(funcDesc: FunctionDescriptor)
    fun registerCallback(descriptor: FunctionDescriptor)
    /**
     * 初始化/更新
     */
    fun callOnUpdated(updateFlag: Boolean)
    /**
     * 创建
     */
    fun callOnCreated()

    /**
     * 显示
     */
    fun callDidAppear()

    /**
     * 隐藏
     */
    fun callDidDisappear()

    /**
     * 销毁
     */
    fun callOnDestroyed()
    fun setValue(keyPath: String, value: Any)
}
