/*
 * Handles "closeAndRouter" only from an Activity context: a String first argument goes to the
 * starter's router as a navigation target, and then the load listener is told the load is
 * complete.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

internal class CloseAndRouterBridge : BridgeBase(), BridgeHandler {
    override fun getName(): String = "closeAndRouter"

    override fun invoke2(main: MainProtoWrapper, thisObject: ScriptObject?, args: JSArgs?) {
        if (!isContextValid()) return
        if (getContext() !is Activity) {
            return
        }
        val magicConfig = getConfig() ?: return
        // A non-string first argument skips navigation but still reaches onComplete, while a null
        // or absent one returns before it.
        when (val obj = args?.get(0) ?: return) {
            is String -> {
                MagicCubeManager.starter.router?.navigator(obj)
            }
        }

        magicConfig.loader?.loadListener?.onComplete()
    }
}
