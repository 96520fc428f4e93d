/*
 * Intercepts mini-program requests to open a debug console entry. A shared map records, for each
 * app id, whether the console should show. In a non-release build, each intercepted request
 * injects JavaScript into the app's active page when that app's flag is true. So
 * setDebugConsoleStatus must be called for an app before its requests can trigger the injection.
 */
package com.cytavel.bifrost.provider

import com.alibaba.ariver.app.api.App
import com.alibaba.ariver.app.api.Page
import com.alibaba.ariver.console.DebugConsolePoint
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback
import com.alibaba.ariver.engine.api.bridge.model.LoadParams
import com.alibaba.ariver.kernel.api.annotation.ThreadType
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType
import com.alibaba.ariver.kernel.common.utils.RVLogger
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.mpaas.mriver.jsapi.request.interceptor.TinyAppRequestPoint

/**
* 定制小程序请求，如果观察到该小程序启用了Debug调试台功能，把添加的功能入口打开。
*/
class BifrostTinyAppRequestPoint: TinyAppRequestPoint {

    private val TAG = "AppRequestPoint"

    companion object {
        /**
         * An app id that is absent from the map behaves like false, and a later call for the same
         * id overwrites the earlier value.
         */
        var debugConsoleMaps: MutableMap<String, Boolean> = mutableMapOf()

        @JvmStatic
        fun setDebugConsoleStatus(appId: String, show: Boolean) {
            debugConsoleMaps[appId] = show
        }
    }

    @ThreadType(ExecutorType.SYNC)
    override fun shouldInterceptRequest(
        app: App,
        params: JSONObject,
        callback: BridgeCallback
    ): Boolean? {
        if (!BifrostTinyAppUtils.isRelease()) {
            if (debugConsoleMaps[app.appId] == true) {
                invokeOpenDebugConsole(app.activePage)
            }

        }

        // This always returns false, whether or not the script was injected.
        return false
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    private fun showToggleButton(app: App?) {
        app ?: return
        val debugConsolePoint = ExtensionPoint.`as`(DebugConsolePoint::class.java)
            .node(app)
            .create()

        debugConsolePoint.showToggleButton(true)
    }

    private fun invokeOpenDebugConsole(page: Page?) {
        try {
            // Builds a javascript: URL that waits for AlipayJSBridge, running at once if it exists
            // and otherwise on its ready event. It then calls shouldShowConsoleBtn with {showBtn:
            // true}, and the third argument formats as the text null.
            val jsCode = String.format(
                "javascript:(function(){function tinyApp_presetPopMenu_ready(callback){if(window.AlipayJSBridge){callback&&callback();}else{document.addEventListener('AlipayJSBridgeReady',callback,false);}}tinyApp_presetPopMenu_ready(function(){AlipayJSBridge.call('%s', %s, %s);});})();",
                "shouldShowConsoleBtn", "{showBtn: true}", null
            )
            RVLogger.d("TinyMenuViewModel", "generateNativeJsApiInvoke finalInvoke $jsCode")
            val params = LoadParams()
            params.url = jsCode

            page?.render?.load(params)
        } catch (t: Throwable) {
            // Any failure while building or loading the script is logged and swallowed, so the
            // request still returns normally.
            RVLogger.e("TinyMenuViewModel", t)
        }
    }

}
