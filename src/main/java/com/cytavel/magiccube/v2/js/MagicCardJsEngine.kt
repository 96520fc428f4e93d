/*
 * Implements JsEngine by forwarding script, data, bridge and function calls to a lazily created
 * MainJSRuntime, while expressions run on a shared JsEngine2 instance. Flags make created, updated
 * and destroyed reach the runtime at most once per instance. They also make appear and disappear
 * alternate. A didAppear that arrives before either created or updated is held in pendingRunnable
 * and run once one of them has fired.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.js.bridges.webkit.BridgeHandler
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.template.TemplateKeyPath

class MagicCardJsEngine(private val context: Context) : JsEngine {
    private var created = false
    private var updated = false
    private var destroyed = false
    private var appeared = false
    private var pendingRunnable: Runnable? = null
    /**
     * Fetched from getInstance and warmed up on first access only.
     */
    private val jsEngine: JsEngine2 by lazy { JsEngine2.getInstance().apply { warmUpContext() } }
    private val mainJSRuntime: JsRuntime by lazy { MainJSRuntime(context) }

    /**
     * 导入脚本
     */
    override fun loadScript(logic: String, data: HashMap<String, Any?>, force: Boolean) {
        mainJSRuntime.loadScript(logic, data)
        // 需要时立即获取脚本引擎
        if (force) {
            mainJSRuntime.getScriptEngine()
        }
    }

    override fun evaluate(script: String?): Any? {
        if (script.isNullOrBlank()) return null
        // Boolean-form expressions go through evaluateBoolean, all others through executeScript2;
        // failures are logged and give null or false respectively.
        return if (!TemplateKeyPath.isBoolean(script)) {
            try {
                jsEngine.executeScript2(TemplateKeyPath.getKey(script))
            } catch (e: Throwable) {
                Logger2.e("exception: $script >> $e")
                null
            }
        } else try {
            // evaluateBoolean catches its own errors, so this catch only covers failures in
            // TemplateKeyPath.getKey.
            evaluateBoolean(TemplateKeyPath.getKey(script))
        } catch (e: Throwable) {
            Logger2.e("exception: $script >> $e")
            false
        }
    }

    private fun evaluateBoolean(script: String): Boolean {
        return try {
            jsEngine.executeBooleanScript2(script)
        } catch (e: Throwable) {
            Logger2.e("exception: $script >> $e")
            false
        }
    }

    /**
     * 设置Native层数据
     */
    override fun setData(map: HashMap<String, Any?>) {
        mainJSRuntime.setData(map)
    }

    override fun setValue(keyPath: String, value: Any) {
        mainJSRuntime.setValue(keyPath, value)
    }

    override fun getData(): HashMap<String, Any?> {
        return mainJSRuntime.getData()
    }

    /**
     * 注册事件回调方法
     */
    override fun registerCallback(descriptor: FunctionDescriptor) {
        // Callbacks and functions share one registration path in the runtime.
        mainJSRuntime.registerFunction(descriptor)
    }

    /**
     * 控件初始化/刷新后调用
     */
    override fun callOnUpdated(updateFlag: Boolean) {
        if (updated) return
        updated = true
        StringUtils2.runSafely { mainJSRuntime.notifyUpdated() }
        // The held runnable checks appeared itself, so running it after both created and updated
        // notifies appear only once while the card stays visible.
        pendingRunnable?.run()
    }

    override fun callOnCreated() {
        if (created) return
        created = true
        StringUtils2.runSafely { mainJSRuntime.notifyCreated() }
        pendingRunnable?.run()
    }

    /**
     * 控件出现后调用
     */
    override fun callDidAppear() {
        if (appeared) return
        val didAppearRunnable = Runnable {
            if (appeared) return@Runnable
            appeared = true
            StringUtils2.runSafely { mainJSRuntime.notifyAppear() }
        }
        // Example: callDidAppear then callOnCreated gives notifyCreated followed by notifyAppear.
        if (!created && !updated) {
            // 等待创建/更新完成后再执行
            pendingRunnable = didAppearRunnable
        } else {
            didAppearRunnable.run()
        }
    }

    override fun callDidDisappear() {
        // Disappear is only sent after a matching appear, and resetting the flag allows a later
        // appear.
        if (!appeared) return
        appeared = false
        StringUtils2.runSafely { mainJSRuntime.notifyDisappear() }
    }

    /**
     * 控件销毁后调用
     */
    override fun callOnDestroyed() {
        // An appeared card is told it disappeared before the destroy notification.
        callDidDisappear()
        if (destroyed) return
        destroyed = true
        StringUtils2.runSafely { mainJSRuntime.notifyDestroyed() }
    }

    override fun start() {
        mainJSRuntime.start()
    }

    override fun isReady(): Boolean {
        return mainJSRuntime.isReady()
    }

    override fun addBridge(wkBridge: BridgeHandler) {
        mainJSRuntime.addBridge(wkBridge)
    }

    override fun getBridges(): Map<String, BridgeHandler> {
        return mainJSRuntime.getBridges()
    }

    override fun setParams(params: Map<String, String>) {
        mainJSRuntime.setParams(params)
    }

    override fun registerFunction(funcDesc: FunctionDescriptor) {
        mainJSRuntime.registerFunction(funcDesc)
    }
}
