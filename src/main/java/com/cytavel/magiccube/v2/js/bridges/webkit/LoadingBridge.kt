/*
 * Shows the configured loading view with an optional message from JS, posting the display onto the
 * card's session.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.click.UiHandler
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject

class LoadingBridge : BridgeBase(), BridgeHandler {

    override fun getName(): String {
        return "showLoading"
    }

    override fun invoke2(main: MainProtoWrapper, scriptObject: ScriptObject?, args: JSArgs?) {
        val loadingHandler: UiHandler = getConfig()?.loadingView ?: return
        if (!isContextValid()) {
            return
        }
        // Only a String first argument is used; a number or missing argument gives an empty
        // message.
        val msg = if (args != null && args.length() > 0 && args.getItem(0) is String) {
            args.getItem(0).toString()
        } else {
            ""
        }

        getMagicCard()?.session?.post {
            // The context is checked again because it can become invalid between posting and
            // running.
            if (!isContextValid()) {
                return@post
            }
            loadingHandler.showLoading(msg)
        }
    }
}
