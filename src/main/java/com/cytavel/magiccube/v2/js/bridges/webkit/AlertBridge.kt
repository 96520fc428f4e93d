/*
 * Shows a dialog for the script's "alert" call: the first argument's options are parsed into a
 * DialogModel, whose button listener posts the clicked index to the options' onClickButton
 * function. The dialog itself is shown later through the card session's post, via the config's
 * loading view.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.click.dialog.DialogModel
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptArrayImpl
import com.cytavel.magiccube.v2.js.bridge.ScriptObject
import org.json.JSONArray

class AlertBridge : BridgeBase(), BridgeHandler {
    override fun invoke2(main: MainProtoWrapper, jsObject: ScriptObject?, originArgs: JSArgs?) {
        if (originArgs == null || originArgs.isUndefined() || originArgs.isNull()) return
        val options = originArgs.getObjectAt(0) ?: return
        if (options.isNull() || options.isUndefined()) return
        val model = DialogModel.parse(options)
        model.listener = DialogModel.ButtonClickListener { index, btn ->
            val args = JSONArray().also {
                it.put(index)
            }
            originArgs.postToEventQueue {
                // Skips the callback when main was released after the dialog appeared.
                if (!main.isReleased()) {
                    options.invokeFunction(
                        "onClickButton",
                        ScriptArrayImpl(
                            main.getContext(),
                            args,
                            null
                        )
                    )
                }
            }
        }

        val card = getMagicCard() ?: return
        val ctx = card.session ?: return

        ctx.post {
            // Context is checked again here because it can become invalid before the posted block
            // runs.
            if (isContextValid()) getConfig()?.loadingView?.showDialog(model)
        }
    }


    override fun getName(): String = "alert"
}
