/*
 * Clears focus from an EditText widget chosen by the nodeId param. Each failed step stops the call
 * and reports code -1 through callError: a blank nodeId, an unknown node, or a widget that is not
 * an EditTextWidget. A successful call makes no callback.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.FocusUtils
import com.cytavel.magiccube.v2.log.Logger2

/**
 * 取消自身获焦
 */
class UnFocusBridge : WkBridge {

    companion object {
        const val FUNC_NAME = "unFocus"
    }

    override fun onStart() {

    }

    override fun handle(proto: BridgeProto) {
        val nodeId = proto.getStringParam("nodeId")
        if (nodeId.isNullOrBlank()) {
            Logger2.error("WKUnFocusBridge  api 必须设置 nodeId！")
            proto.callError(-1, "nodeId 为空", null)
            return
        }
        val node = proto.getNode(nodeId)
        if (node == null) {
            proto.callError(-1, "找不到对应节点!", null)
            return
        }

        // Any widget type other than EditTextWidget counts as a failure.
        val widget = node.widget as? EditTextWidget
        if (widget == null) {
            proto.callError(-1, "widget获取失败!", null)
            return
        }
        FocusUtils.clearFocus(widget.getView())
    }

    override fun onStop() {

    }

    override fun onDestroy() {
    }
}
