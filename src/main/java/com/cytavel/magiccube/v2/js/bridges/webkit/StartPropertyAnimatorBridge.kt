/*
 * Starts a JSON-described property animation on a node's widget when script asks for it through a
 * BridgeProto. handleComponentCall takes the inner "params" object and its nodeId, then posts
 * startAnimator with that same object. startAnimator looks up the node, builds a JsonAnimator from
 * the object and reports start and end back to script as onAnimationStart and onAnimationEnd.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.anim.JsonAnimator
import com.cytavel.magiccube.v2.bridge.JsComponentHandler
import com.cytavel.magiccube.v2.node.VNode
import org.json.JSONObject

class StartPropertyAnimatorBridge : JsComponentHandler {

    companion object {
        const val START_ANIMATOR_NAME = "startPropertyAnimator"

        private fun startAnimator(
            innerProto: BridgeProto,
            nodeId: String,
            animatorJson: JSONObject,
        ) {
            StringUtils2.runSafely {
                // A missing node, or a widget that is not a BaseWidget, ends the call without any
                // callback to script.
                val node: VNode = innerProto.getNode(nodeId) ?: return@runSafely
                val baseWidget = node.widget as? BaseWidget<*> ?: return@runSafely

                val animator = JsonAnimator(animatorJson)
                animator.setListener(object : JsonAnimator.AnimatorListener {
                    override fun onStart() {
                        innerProto.callMethod("onAnimationStart", null)
                    }

                    override fun onEnd() {
                        innerProto.callMethod("onAnimationEnd", null)
                    }

                    // Pause, resume and cancel are not reported to script.
                    override fun onPause() {}
                    override fun onResume() {}
                    override fun onCancel() {}
                })

                baseWidget.startAnimator(animator)
            }
        }
    }

    override fun handleComponentCall(proto: ProtoBase) {
        // Only a BridgeProto can look up nodes, so any other proto is ignored without an error
        // callback.
        if (proto !is BridgeProto) return
        if (proto.getContext() == null) return
        val params: JSONObject = proto.getParams() ?: return
        val finalParams: JSONObject = params.optJSONObject("params") ?: return
        val nodeId = finalParams.optString("nodeId") ?: return
        proto.post {
            startAnimator(proto, nodeId, finalParams)
        }
    }
}
