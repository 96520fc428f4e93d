/*
 * Plays a range of a Lottie node's animation on request. The call is narrowed to a BridgeProto,
 * then a node id, then a LottieWidget, and a failed step returns without any reply.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.v2.bridge.JsComponentHandler

internal class PlayLottieBridge : JsComponentHandler {

    override fun handleComponentCall(proto: ProtoBase) {
        val bridgeProto = proto as? BridgeProto ?: return
        // Expects the arguments nested under a "params" object inside proto.getParams().
        val params = proto.getParams()?.optJSONObject("params") ?: return
        val nodeId = params.optString("nodeId") ?: return
        val node = bridgeProto.getNode(nodeId) ?: return
        val lottie = node.widget as? LottieWidget ?: return
        // Missing values default to -1, so a call that lacks either bound or gives a negative one
        // does nothing. For example, minProgress 0.2 and maxProgress 0.8 are posted and played as
        // floats.
        val minProgress = params.optDouble("minProgress", -1.0)
        val maxProgress = params.optDouble("maxProgress", -1.0)
        if (minProgress < 0 || maxProgress < 0) return
        bridgeProto.post {
            playProgress(lottie, minProgress, maxProgress)
        }
    }

    private fun playProgress(lottie: LottieWidget, minProgress: Double, maxProgress: Double) {
        lottie.playWithProgress(minProgress.toFloat(), maxProgress.toFloat())
    }

    companion object {
        const val METHOD_NAME = "playLottie"
    }
}
