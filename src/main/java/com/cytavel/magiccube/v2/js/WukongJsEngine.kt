/*
 * Owns one QuickJS runtime with an event queue and a lazily built global context that receives the
 * console plugin and the Wukong bridge before its first use. Extra contexts from createJSContext
 * share that runtime and get their own bridges, while named scripts and queued work go through the
 * global context of the singleton.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.v2.js.bridges.global.WukongBridge
import com.cytavel.magiccube.v2.js.bridges.global.WukongConsolePlugin
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.QuickJS

class WukongJsEngine {
    private val jsRuntime: Lazy<QuickJS> = lazy {
        QuickJS.createRuntimeWithEventQueue()
    }

    private val globalContext: Lazy<JSContext> = lazy {
        val context = jsRuntime.value.createContext()
        // 初始化Bridge
        registerBridges(context)
        context
    }

    val globalJsContext: JSContext
        get() = globalContext.value

    fun registerBridges(jsContext: JSContext) {
        jsContext.addPlugin(WukongConsolePlugin())
        jsContext.addJavascriptInterface(WukongBridge(jsContext), "Wukong")
    }

    fun newGlobalObject(jsContext: JSContext): JSObject? {
        // A released context yields null instead of a new object bound to it.
        if (jsContext.isReleased) {
            return null
        }
        return JSObject(jsContext)
    }

    fun executeNamedScript(script: String): JSObject {
        val md5 = Md5Utils.md5(script)
        // The script's file name is Md5Utils.md5 of its text plus .js, instead of a fixed name.
        return globalJsContext.executeObjectScript(script, md5 + ".js")
    }

    companion object {
        private val instance: Lazy<WukongJsEngine> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            WukongJsEngine()
        }

        fun getInstance() = instance.value

        fun postToEventQueue(runnable: Runnable) {
            getInstance().globalJsContext.postEventQueue(runnable)
        }

        fun createJSContext(): JSContext {
            val newContext = getInstance().jsRuntime.value.createContext()
            getInstance().registerBridges(newContext)
            return newContext
        }
    }
}
