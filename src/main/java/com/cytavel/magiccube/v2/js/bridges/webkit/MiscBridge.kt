package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject
import com.cytavel.magiccube.v2.js.bridge.ScriptObjectImpl
import com.cytavel.magiccube.v2.js.bridges.global.ComplexOpenHelper

/**
 * wk.misc({action, ...}): the small calls a card makes that no other bridge takes:
 * "open" opens args.url in the card's context (see ComplexOpenHelper), "toast" shows args.message.
 */
internal class MiscBridge : BridgeBase(), BridgeHandler {
    override fun getName(): String = "misc"

    override fun invoke2(main: MainProtoWrapper, script: ScriptObject?, args: JSArgs?) {
        if (!isContextValid()) return
        val options = args?.getObjectAt(0) as? ScriptObjectImpl ?: return
        if (options.isNull() || options.isUndefined()) return
        val context = getContext() ?: return
        when (options.getString("action")) {
            "open" -> postRunnable(Runnable {
                StringUtils2.runSafely { ComplexOpenHelper(context, options).open() }
            })
            "toast" -> {
                val message = options.getString("message")
                postRunnable(Runnable {
                    if (isContextValid()) getConfig()?.loadingView?.showToast(message)
                })
            }
        }
    }
}
