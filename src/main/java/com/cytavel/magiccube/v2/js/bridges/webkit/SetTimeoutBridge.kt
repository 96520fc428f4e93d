/*
 * Gives script a delayed callback: invoke2 validates the context, activity, config and argument,
 * parses delayMillis and posts runDelayedCallback on the card session. Every post here uses the
 * hash of the bridge name as its token, and cancelTimeout removes by that same token on start,
 * stop and destroy.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

class SetTimeoutBridge : BridgeBase(), BridgeHandler {
    override fun getName() = "setTimeout"

    override fun invoke2(main: MainProtoWrapper, proto: ScriptObject?, jsArgs: JSArgs?) {
        if (!isContextValid()) return
        getContext() as? Activity ?: return
        getConfig() ?: return
        val jsObject = jsArgs?.getObjectAt(0) ?: return
        if (jsObject.isUndefined() || jsObject.isNull()) return
        if (!jsObject.hasFunction("callback")) return
        // delayMillis arrives as a string: "500" gives 500, while "abc" or a missing value ends
        // the call without scheduling.
        val delayMillis = jsObject.getString("delayMillis")?.toLongOrNull() ?: return
        getMagicCard()?.session?.postDelayed(
            {
                runDelayedCallback(bridge = this, main = main, params = jsObject)
            },
            this@SetTimeoutBridge.getName().hashCode(),
            delayMillis
        )
    }

    companion object {
        private fun runDelayedCallback(
            bridge: SetTimeoutBridge,
            main: MainProtoWrapper,
            params: ScriptObject
        ) {
            // If the callback fires after the context is invalid or the wrapper is released, it
            // cancels the shared token instead of calling script.
            if (bridge.isContextValid() && !main.isReleased()) {
                bridge.callJsMethod(params, "callback", null)
            } else {
                bridge.cancelTimeout()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        cancelTimeout()
    }

    override fun onStop() {
        super.onStop()
        cancelTimeout()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelTimeout()
    }

    private fun cancelTimeout() {
        getMagicCard()?.session?.removeCallbacks(this@SetTimeoutBridge.getName().hashCode())
    }
}
