package com.cytavel.magiccube.v2.js.bridges.global

import android.webkit.JavascriptInterface
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl
import com.quickjs.JSContext
import com.quickjs.JSObject

/**
 * The global "Wukong" object of every JS context: pages opened from a script, whatever card it
 * belongs to.
 */
class WukongBridge(private val jsContext: JSContext) {

    /**
     * Opens args.url (type "default" or "deeplink", needLogin, redirectUrl), then calls
     * args.success or args.error.
     */
    @JavascriptInterface
    fun open(args: JSObject?) {
        if (args == null || args.isUndefined || jsContext.isReleased) return
        ComplexOpenHelper(MagicCubeManager.starter.context, ScriptObjectImpl(args)).open()
    }
}
