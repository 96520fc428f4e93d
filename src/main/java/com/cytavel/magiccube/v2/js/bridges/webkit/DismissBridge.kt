/*
 * Handles "dismiss": once the context is valid, is an Activity, and a config exists, it only
 * signals the loader's load listener that loading is complete, ignoring any script arguments.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

internal class DismissBridge : BridgeBase(), BridgeHandler {
    override fun getName(): String = "dismiss"

    override fun invoke2(main: MainProtoWrapper, thisObject: ScriptObject?, args: JSArgs?) {
        if (!isContextValid()) return
        if (getContext() !is Activity) {
            return
        }
        val magicConfig = getConfig() ?: return
        magicConfig.loader?.loadListener?.onComplete()
    }
}
