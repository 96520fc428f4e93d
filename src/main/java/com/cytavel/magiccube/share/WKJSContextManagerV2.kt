/*
 * Hands out QuickJS contexts from WukongJsEngine. A non-activity owner always shares the engine's
 * global context. An activity owner gets a new context on each call, which is tracked until it is
 * returned through releaseJSContext or closed in bulk by release(). Pause and stop changes are
 * ignored.
 */
package com.cytavel.magiccube.share

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.v2.js.WukongJsEngine
import com.cytavel.magiccube.v2.log.log
import com.quickjs.JSContext
import java.util.concurrent.ConcurrentHashMap

class WKJSContextManagerV2(
    private val context: Context
) : JSContextProvider, ShareLifecycle {

    companion object {
        const val TAG = "jsContext_WKJSContextManagerV2"
    }

    /**
     * Keyed by the context's hashCode as a string, the same key releaseJSContext uses for lookup.
     */
    private val jsContexts = ConcurrentHashMap<String, JSContext>()

    override fun obtainJSContext(): JSContext {
        // Outside of an activity the shared global context is used
        if (context !is Activity) {
            return WukongJsEngine.getInstance().globalJsContext
        }

        // Shares the lock with release(), so a context created during a bulk release is not lost
        // from tracking.
        synchronized(jsContexts) {
            System.currentTimeMillis()
            val jsContext = WukongJsEngine.createJSContext()
            jsContexts[jsContext.hashCode().toString()] = jsContext
            return jsContext
        }
    }

    override fun releaseJSContext(jsContext: JSContext) {
        if (jsContext.isReleased) {
            return
        }
        // The global context is shared by every non-activity owner and is never closed here.
        if (jsContext === WukongJsEngine.getInstance().globalJsContext) {
            return
        }
        // Only contexts found in the map are closed; one created elsewhere is left open.
        jsContexts.remove(jsContext.hashCode().toString())?.close()
    }

    override fun onPausedChanged(paused: Boolean) {
    }

    override fun onStoppedChanged(stopped: Boolean) {
    }

    override fun release() {
        synchronized(jsContexts) {
            try {
                for (jsContext in jsContexts.values) {
                    jsContext.close()
                }

                log("页面关闭有 ${jsContexts.size} 个 JSContext 被释放！")
            } catch (err: Throwable) {
                err.printStackTrace()
            } finally {
                // In finally, so the map is emptied even if a close throws.
                jsContexts.clear()
            }
        }
    }
}
