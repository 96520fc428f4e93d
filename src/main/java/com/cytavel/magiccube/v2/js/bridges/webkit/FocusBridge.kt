/*
 * Gives input focus to an edit-text node. The "nodeId" parameter is looked up through the proto,
 * the node's widget must be an EditTextWidget, and its view is passed to FocusUtils. Each failed
 * step answers error -1 and stops.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.FocusUtils
import com.cytavel.magiccube.v2.log.Logger2

class FocusBridge: WkBridge {
    companion object {
        const val NAME = "focus"
    }

    override fun handle(proto: BridgeProto) {
        val nodeId = proto.getStringParam("nodeId")
        if (nodeId.isNullOrBlank()) {
            Logger2.e("WKFocusBridge  api 必须设置 nodeId！")
            proto.callError(-1, "nodeId 为空", null)
            return
        }
        val field = proto.getNode(nodeId)
        if (field == null) {
            proto.callError(-1, "找不到对应节点!", null)
            return
        }
        val widget = field.widget as? EditTextWidget
        if (widget == null) {
            proto.callError(-1, "widget获取失败!", null)
            return
        }
        // No callSuccess follows, so a successful focus sends the script no reply.
        FocusUtils.requestFocus(widget.view)
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }
}
