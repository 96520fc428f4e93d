/*
 * Handles the removeAllAnimation component call: it resolves a BridgeProto, reads params.nodeId,
 * finds that node's BaseWidget and posts a call that clears all of the widget's animators. Any
 * missing piece ends the call silently.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.bridge.JsComponentHandler

class RemoveAllAnimationBridge : JsComponentHandler {

    companion object {
        const val NAME = "removeAllAnimation"

        private fun clearWidgetAnimators(widget: BaseWidget<*>) {
            widget.clearAnimators()
        }
    }

    override fun handleComponentCall(proto: ProtoBase) {
        val p = proto as? BridgeProto ?: return
        proto.getContext() ?: return
        val params = proto.getParams() ?: return
        val bizParams = params.optJSONObject("params") ?: return
        val node = p.getNode(bizParams.optString("nodeId")) ?: return
        val widget = (node.widget as? BaseWidget<*>) ?: return
        proto.post { clearWidgetAnimators(widget) }
    }

}
