/*
 * Starts a keyframe animation on a widget node when JS asks for one. The call first checks that
 * the proto is a BridgeProto with a context, then pulls the nested "params" object and its
 * "nodeId". The work is posted through proto.post, and there the animator is built, checked and
 * started on the node's widget. Only start and end are reported back to JS through callMethod.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.anim.JsonAnimator
import com.cytavel.magiccube.v2.anim.KeyframeAnimator
import com.cytavel.magiccube.v2.bridge.JsComponentHandler
import org.json.JSONObject

class KeyframeAnimatorBridge : JsComponentHandler {

    companion object {
        const val KEYFRAME_ANIMATOR_NAME = "startKeyframeAnimator"
    }

    override fun handleComponentCall(proto: ProtoBase) {
        if (proto !is BridgeProto) {
            return
        }
        if (proto.getContext() == null) {
            return
        }
        // If there is no payload or no nested "params" object, the call is dropped without
        // notifying JS; a missing "nodeId" becomes an empty string.
        val params = proto.getParams()?.optJSONObject("params") ?: return
        val nodeId = params.optString("nodeId")
        proto.post {
            startAnimator(proto, nodeId, params)
        }
    }

    private fun startAnimator(proto: BridgeProto, nodeId: String, params: JSONObject) {
        StringUtils2.runSafely {
            // Nothing starts and no callback fires if the node is missing or its widget is not a
            // BaseWidget.
            val baseWidget = proto.getNode(nodeId)?.widget as? BaseWidget<*> ?: return@runSafely
            val animator = KeyframeAnimator(params)
            // An invalid animator also ends silently, with no onAnimationStart or onAnimationEnd.
            if (!animator.isValid) {
                return@runSafely
            }
            animator.setListener(object : JsonAnimator.AnimatorListener {

                override fun onStart() {
                    proto.callMethod("onAnimationStart", null)
                }

                override fun onPause() {

                }

                override fun onResume() {

                }

                override fun onCancel() {

                }

                override fun onEnd() {
                    proto.callMethod("onAnimationEnd", null)
                }
            })
            baseWidget.startAnimator(animator)
        }
    }
}
