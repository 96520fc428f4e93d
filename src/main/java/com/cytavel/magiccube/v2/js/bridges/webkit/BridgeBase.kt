/*
 * Base for webkit bridges. It holds the view loader and config through weak references and the
 * data model strongly, and its accessors return null or an empty string once these are gone or
 * were never set. setMagicCard, setConfig and setData must be called before the accessors return
 * anything. JS calls are posted to the script's event queue, and the context is checked only when
 * they run.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.MagicCubeViewLoader
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.js.bridge.ScriptArrayImpl
import com.cytavel.magiccube.v2.js.bridge.ScriptObject
import com.cytavel.magiccube.v2.node.VNode
import java.lang.ref.WeakReference

open class BridgeBase {

    private var magicCardRef: WeakReference<MagicCubeViewLoader>? = null
    private var configRef: WeakReference<MagicCubeConfig>? = null
    private var dataRef: DataModel? = null
    protected fun getData(): DataModel? = dataRef

    fun getContext(): Context? = magicCardRef?.get()?.context

    fun getConfig(): MagicCubeConfig? = configRef?.get()

    protected fun getActivity(): Activity? = magicCardRef?.get()?.activity

    protected fun getMagicCard(): MagicCubeViewLoader? = magicCardRef?.get()

    protected fun isContextValid(): Boolean = MagicCubeUtils.isContextAlive(getContext())

    fun findNode(nodeId: String?): VNode? {
        if (nodeId.isNullOrBlank()) return null
        return magicCardRef?.get()?.findNode(nodeId)
    }

    /**
     * True only when both the loader and the config are still reachable and the loader's session
     * reports the config's session as the same.
     */
    fun hasActiveSession(): Boolean {
        val card = magicCardRef?.get() ?: return false
        val session = configRef?.get()?.session ?: return false
        return card.session.isSameSession(session)
    }

    fun setMagicCard(magicCard: MagicCubeViewLoader) {
        magicCardRef = WeakReference(magicCard)
    }

    /**
     * Both resource getters return an empty string when there is no data, resolver or value.
     * getRawString reads through getResImage, not getResString.
     */
    fun getString(key: String): String {
        return dataRef?.resolver?.getResString(key) ?: ""
    }

    fun getRawString(key: String): String {
        return dataRef?.resolver?.getResImage(key) ?: ""
    }

    fun setData(data: DataModel) {
        dataRef = data
    }

    fun setConfig(magicConfig: MagicCubeConfig) {
        configRef = WeakReference(magicConfig)
    }

    fun postRunnable(runnable: Runnable) {
        magicCardRef?.get()?.session?.post(runnable)
    }

    /**
     * 在 JS 事件队列线程调用 JS 函数
     */
    fun callJsMethod(obj: ScriptObject, methodName: String, args: ScriptArrayImpl?) {
        obj.postToEventQueue { dispatchJsCall(obj, methodName, args) }
    }

    /**
     * Validity is checked when the queued call runs, not when it was posted. A context that died
     * in between therefore skips the call.
     */
    private fun dispatchJsCall(obj: ScriptObject, methodName: String, args: ScriptArrayImpl?) {
        if (!isContextValid()) return
        StringUtils2.runSafely {
            obj.invokeFunction(methodName, args)
        }
    }

    open fun onStart() {}
    open fun onStop() {}
    open fun onDestroy() {}
}
