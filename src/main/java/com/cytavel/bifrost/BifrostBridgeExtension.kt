/*
 * Exposes the bifrost and shareTinyAppMsg bridge actions to the Mriver engine once registerBridge
 * has run. Each call resolves a BaseBiFrostPlugin in one of two ways: by reflection from a class
 * name the JS-bridge service supplies, or from BifrostBridgeManager's module map. It then hands
 * the plugin to doAction. doAction records the plugin as the current bridge, initializes it and
 * forwards its response to the JS callback. onFinalized later finalizes that recorded plugin.
 */
package com.cytavel.bifrost

import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest
import com.alibaba.ariver.engine.api.bridge.model.ApiContext
import com.alibaba.ariver.kernel.api.annotation.ActionFilter
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.delegate.BifrostTinyAppDelegate
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.services.BiFrostJSBridgeServiceManager
import com.cytavel.bifrost.manager.BifrostBridgeManager
import com.mpaas.mriver.api.engine.MriverEngine

class BifrostBridgeExtension : SimpleBridgeExtension() {

    /**
     * Holds only the plugin from the latest doAction call. Each call overwrites it, so onFinalized
     * reaches just that last one.
     */
    var mCurrentBridge: BaseBiFrostPlugin? = null

    companion object {
        fun registerBridge() {
            MriverEngine.registerBridge(BifrostBridgeExtension::class.java)
        }
    }

    override fun onInitialized() {
        super.onInitialized()
    }

    override fun onFinalized() {
        super.onFinalized()
        mCurrentBridge?.onFinalized()
    }

    @ActionFilter
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun bifrost(
        @BindingApiContext apiContext: ApiContext,
        @BindingRequest params: JSONObject,
        @BindingCallback callback: BridgeCallback,
        @BindingNode(App::class) app: App,
        @BindingNode(Page::class) page: Page

    ) {
        // type is read untyped from the request and looked up as a map key. For example,
        // {"type":"x"} with a service entry from "x" to a class name takes the reflection branch,
        // while a missing type falls to the module branch.
        val type = params.get("type")
        // With no service registered the map is empty, so every bifrost request goes to the module
        // branch.
        val loadTinyJSBridge = BiFrostJSBridgeServiceManager.getBiFrostJSBridgeService()?.loadTinyJSBridge() ?: HashMap<String, String>()
        if (loadTinyJSBridge.containsKey(type)) {
            val className = loadTinyJSBridge[type] ?: return
            // The class needs a public no-argument constructor and must extend BaseBiFrostPlugin.
            // Otherwise the reflection or cast exception escapes this method.
            val bridge = Class.forName(className).newInstance() as BaseBiFrostPlugin
            doAction(bridge, apiContext, params, callback, app, page)
        } else {
            val moudule = params.get("module")
            val serviceMap = BifrostBridgeManager.instance.getBifrostBridgeServiceMap()
            // An unknown module returns without ever answering the callback.
            if (!serviceMap.containsKey(moudule)) return
            val flutterBridge = serviceMap[moudule] ?: return
            val bridge = flutterBridge.newInstance()
            doAction(bridge, apiContext, params, callback, app, page)
        }
    }

    private fun doAction(
        bridge: BaseBiFrostPlugin,
        apiContext: ApiContext,
        params: JSONObject,
        callback: BridgeCallback,
        app: App,
        page: Page
    ) {
        // The bridge is recorded and initialized before the activity check. So even a request that
        // ends in an error response becomes the current bridge.
        mCurrentBridge = bridge
        bridge.onInitialized()
        // Without an activity the request ends with an error response to the callback.
        if (apiContext.activity == null) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR)
            return
        }
        val mBifrostTinyAppDelegate = BifrostTinyAppDelegate(page, app)
        bridge.doAction(
            apiContext.activity!!,
            apiContext.appId,
            params,
            { response ->
                callback.sendJSONResponse(response)
            },
            mBifrostTinyAppDelegate
        )
    }

    @ActionFilter
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
    fun shareTinyAppMsg(
        @BindingApiContext apiContext: ApiContext,
        @BindingRequest params: JSONObject,
        @BindingCallback callback: BridgeCallback,
        @BindingNode(App::class) app: App,
        @BindingNode(Page::class) page: Page
    ) {

        val loadTinyJSBridge = BiFrostJSBridgeServiceManager.getBiFrostJSBridgeService()?.loadTinyJSBridge() ?: hashMapOf()
        // Only the fixed key shareTinyAppMsg is looked up. When the service lacks it, the method
        // returns without any callback response.
        if (loadTinyJSBridge.containsKey("shareTinyAppMsg")) {
            val className = loadTinyJSBridge["shareTinyAppMsg"] ?: return
            val bridge = Class.forName(className).newInstance() as BaseBiFrostPlugin
            doAction(bridge, apiContext, params, callback, app, page)
        } else return
    }
}
