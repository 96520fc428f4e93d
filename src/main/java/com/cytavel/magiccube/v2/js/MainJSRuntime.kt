/*
 * Hosts one script object per owner. loadScript only stores the script text and initial data. The
 * object is built the first time getScriptEngine runs, or when registerFunction is called before
 * it exists. Building runs the script in a JS context taken from a manager and then attaches a
 * "wk" object and a "data" map to the result. The "wk" object holds callbacks that forward to the
 * registered bridge handlers, plus the injected parameters. Lifecycle notifications and data
 * writes are posted to main's event queue, and each one returns quietly while main is null.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.share.JSContextProvider
import com.cytavel.magiccube.share.ScopedInstanceCache
import com.cytavel.magiccube.share.WKJSContextManagerV2
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeHandler
import com.cytavel.magiccube.v2.js.bridges.webkit.InvocableBridge
import com.cytavel.magiccube.v2.js.bridges.webkit.MainProtoWrapper
import com.quickjs.JSObject
import com.quickjs.JSValue
import java.util.concurrent.ConcurrentHashMap

class MainJSRuntime(private val context: Context) : JsRuntime {
    /**
     * Null until loadMain succeeds, and set back to null if loading throws, which makes isReady
     * report false.
     */
    private var main: ScriptObjectImpl? = null
    private var logic: String? = null
    private var initialData: HashMap<String, Any?>? = null
    /**
     * Remembers the manager that lent the JS context, so start can hand the raw context back to
     * it.
     */
    private var contextProvider: JSContextProvider? = null
    private val globalContext = WukongJsEngine.getInstance().globalJsContext
    /**
     * Keyed by bridge name, so adding a second bridge with the same name replaces the first.
     * Bridges are copied into "wk" only inside initMain.
     */
    private val bridgeHandlers = ConcurrentHashMap<String, BridgeHandler>()
    /**
     * Keeps every parameter ever passed to setParams, so each initMain can write them onto a newly
     * built "wk" object.
     */
    private val injectedWKParams: HashMap<String, String> by lazy { HashMap() }

    override fun getBridges(): Map<String, BridgeHandler> = bridgeHandlers

    override fun isReady(): Boolean {
        // Ready only while main exists and has not been released.
        return this.main?.isReleased() == false
    }

    override fun setData(map: HashMap<String, Any?>) {
        // Data passed in before main is loaded is dropped, not kept for later.
        val main = main ?: return
        main.postToEventQueue {
            runSafely {
                main.setMap("data", map)
            }
        }
    }

    override fun loadScript(logic: String, initialData: HashMap<String, Any?>) {
        // Only stored here; the script does not run until loadMain.
        this.logic = logic
        this.initialData = initialData
    }

    override fun setParams(params: Map<String, String>) {
        // Parameters are merged first so they still apply if main does not exist yet. Then every
        // stored entry, not just the new ones, is written onto the current "wk" on the calling
        // thread.
        this.injectedWKParams.putAll(params)

        runSafely {
            this.main?.getObject("wk")?.run {
                this@MainJSRuntime.injectedWKParams.forEach {
                    this.setString(it.key, it.value)
                }
            }
        }
    }

    /**
     * If main exists, the descriptor runs against it on the engine queue. Otherwise runAsync loads
     * main on the queue first, and a load failure is passed to descriptor.onError.
     */
    override fun registerFunction(descriptor: FunctionDescriptor) {
        val main = main
        if (main != null) {
            WukongJsEngine.postToEventQueue {
                try {
                    descriptor.execute(main)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    descriptor.onError(e)
                }
            }
        } else {
            runAsync({ descriptor.execute(it) }, { descriptor.onError(it) })
        }
    }

    override fun addBridge(wkBridge: BridgeHandler) {
        this.bridgeHandlers[wkBridge.getName()] = wkBridge
    }

    override fun getScriptEngine(): ScriptObjectImpl {
        return loadMain()
    }

    /**
     * Both callbacks run on the engine event queue. A throw from getScriptEngine or from onSuccess
     * is printed and handed to onErrors.
     */
    private fun runAsync(onSuccess: ((ScriptObjectImpl) -> Unit)?, onErrors: ((Throwable) -> Unit)?) {
        WukongJsEngine.postToEventQueue {
            try {
                val engine = getScriptEngine()
                onSuccess?.invoke(engine)
            } catch (e: Throwable) {
                e.printStackTrace()
                onErrors?.invoke(e)
            }
        }
    }

    /**
     * Runs on the caller's thread and throws if main is not loaded. If the script defines
     * beforeCreate, that function runs first and "data" is read afterwards, so beforeCreate can
     * change the returned map. Otherwise the result is an empty map.
     */
    override fun getData(): HashMap<String, Any?> {
            val main = this.main
                ?: throw RuntimeException("beforeCreate 无法执行！main 对象还没有初始化")
            if (main.hasFunction("beforeCreate")) {
                main.invokeFunction("beforeCreate", null)
                return main.getMap("data") ?: hashMapOf()
            }
            return hashMapOf()
        }

    override fun notifyCreated() {
        val main = main ?: return
        main.postToEventQueue {
            runSafely {
                if (main.hasFunction("onCreated")) {
                    // Bridges get onStart only when the script defines onCreated, and they get it
                    // before that hook runs.
                    for (sub in bridgeHandlers.values) {
                        sub.onStart()
                    }
                    main.invokeFunction("onCreated", null)
                }
            }
        }
    }

    override fun notifyAppear() {
        val main = main ?: return
        main.postToEventQueue {
            runSafely {
                if (main.hasFunction("didAppear")) {
                    main.invokeFunction("didAppear", null)
                }
            }
        }
    }

    override fun notifyDisappear() {
        val main = main ?: return
        main.postToEventQueue {
            runSafely {
                if (main.hasFunction("didDisappear")) {
                    main.invokeFunction("didDisappear", null)
                }
            }
        }
    }

    override fun notifyUpdated() {
        val main = main ?: return
        main.postToEventQueue {
            runSafely {
                if (main.hasFunction("onUpdated")) {
                    // Bridges get onStop only when the script defines onUpdated, and they get it
                    // before that hook runs.
                    for (sub in bridgeHandlers.values) {
                        sub.onStop()
                    }
                    main.invokeFunction("onUpdated", null)
                }
            }
        }
    }

    override fun start() {
        val main = main ?: return
        main.postToEventQueue {
            try {
                // Calls onDestroy on every bridge, then returns the raw context to the provider
                // that lent it. Errors are printed and swallowed.
                for (sub in bridgeHandlers.values) {
                    sub.onDestroy()
                }
                contextProvider?.releaseJSContext(main.getRawContext())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun setValue(keyPath: String, value: Any) {
        val main = this.main ?: return
        main.postToEventQueue {
            runSafely {
                // JsValueConverter resolves keyPath inside the script's data object. If there is
                // no data object, nothing is written.
                val data = main.getObject("data") ?: return@runSafely
                JsValueConverter.setValueAtPath(data.getJsObject() as JSValue, keyPath, value)
            }
        }
    }

    override fun notifyDestroyed() {
        val main = main ?: return
        main.postToEventQueue {
            runSafely {
                if (main.hasFunction("onDestroyed")) {
                    main.invokeFunction("onDestroyed", null)
                }
            }
        }
    }

    private fun executeObjectScript(logic: String): JSObject {
        val jsWKJSContextManager =
            ScopedInstanceCache.getOrCreate(context, "jsContext_WKJSContextManagerV2") {
                WKJSContextManagerV2(it)
            }

        // The MD5 of the script text plus ".js" is passed as the name of the executed script.
        val md5 = Md5Utils.md5(logic) + ".js"
        val jsContext = jsWKJSContextManager.obtainJSContext()
        this.contextProvider = jsWKJSContextManager
        try {
            return jsContext.executeObjectScript(logic, md5)
        } catch (t: Throwable) {
            jsWKJSContextManager.releaseJSContext(jsContext)
            throw t
        }
    }

    private fun loadMain(): ScriptObjectImpl {
        val logic = this.logic
        var ret = main
        try {
            // An existing main is reused. A null or blank script leaves ret null, which ends in
            // the RuntimeException below.
            if (ret == null && !logic.isNullOrBlank()) {
                ret = ScriptObjectImpl(executeObjectScript(logic))
            }
            // initMain runs even when main is reused, so every getScriptEngine call builds "wk"
            // again and resets "data" to initialData.
            ret?.initMain(this.initialData)
            this.main = ret
        } catch (t: Throwable) {
            t.printStackTrace()

            this.main = null
            throw t
        }
        return ret ?: throw RuntimeException("load logic 失败！main == null")
    }

    /**
     * 初始化 main
     * 1、对应 wk 的所有方法和属性 都托管到 main.wk 方便调用
     * 2、main.data 就是初始数据了
     */
    private fun ScriptObjectImpl.initMain(initialData: HashMap<String, Any?>?) {
        // 对应 wk 的所有方法和属性 都托管到 main.wk 方便调用
        val wk = ScriptObjectImpl(getRawContext())
        // InvocableBridge handlers go through setJavaCallback, and the script receives invoke3's
        // result, or null when the context is released or the call throws. Other handlers use
        // setCallback with invoke2 and return nothing to the script.
        for (sub in bridgeHandlers) {
            val key = sub.key
            val iSubWK = sub.value
            if (iSubWK is InvocableBridge) {
                wk.setJavaCallback(key) { receiver, params ->
                    try {
                        if (isReleased()) {
                            Logger2.info("JSContext 已经被释放!")
                            return@setJavaCallback null
                        }
                        Logger2.info("[${Thread.currentThread().name}] $key invoke...")
                        iSubWK.invoke3(MainProtoWrapper(this), receiver, params)
                    } catch (e: Throwable) {
                        null
                    }
                }
            } else {
                wk.setCallback(key) { receiver, params ->
                    runSafely {
                        if (isReleased()) {
                            Logger2.info("JSContext 已经被释放!")
                            return@runSafely
                        }
                        Logger2.info("[${Thread.currentThread().name}] $key invoke...")
                        iSubWK.invoke2(MainProtoWrapper(this), receiver, params)
                    }
                }
            }
        }
        // Parameters are written after the callbacks, so a parameter with the same key as a bridge
        // name is the last value set on "wk" under that key.
        this@MainJSRuntime.injectedWKParams.forEach {
            wk.setString(it.key, it.value)
        }
        this.setObject("wk", wk)
        // 初始化 data
        this.setMap("data", initialData)
    }
}
