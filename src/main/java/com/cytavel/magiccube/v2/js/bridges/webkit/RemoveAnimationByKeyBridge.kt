/*
 * Handles the removeAnimationByKey component call the same way as clearing all animations, but
 * also reads params.key and posts removal of only the widget's animator with that key.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.bridge.JsComponentHandler

class RemoveAnimationByKeyBridge : JsComponentHandler {

    companion object {
        const val NAME = "removeAnimationByKey"

        private fun removeWidgetAnimatorByKey(widget: BaseWidget<*>, key: String) {
            widget.removeAnimatorByKey(key)
        }
    }

    override fun handleComponentCall(proto: ProtoBase) {
        val p = proto as? BridgeProto ?: return
        proto.getContext() ?: return
        val params = proto.getParams() ?: return
        val bizParams = params.optJSONObject("params") ?: return
        // A missing key does not stop the call; the lookup continues with whatever string
        // optString returns.
        val key = bizParams.optString("key") ?: ""
        val node = p.getNode(bizParams.optString("nodeId")) ?: return
        val widget = (node.widget as? BaseWidget<*>) ?: return
        proto.post { removeWidgetAnimatorByKey(widget, key) }
    }

}
