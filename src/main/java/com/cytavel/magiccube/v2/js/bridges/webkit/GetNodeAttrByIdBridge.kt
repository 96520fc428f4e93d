/*
 * Reads named attributes from one node's widget: "nodeId" picks the node, the "attrs" array lists
 * names, and WidgetAttrHelper resolves each name against the widget. Resolved values are returned
 * in a JSON object keyed by name, and empty input or an empty result answers error -1.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.log.Logger2
import org.json.JSONObject

class GetNodeAttrByIdBridge: WkBridge {
    companion object {
        const val NAME = "getNodeAttrById"
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }

    override fun handle(proto: BridgeProto) {
        val params = proto.getParams()
        // org.json's optString returns an empty string for a missing key, so the blank check also
        // catches an absent nodeId.
        val nodeId = params?.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            Logger2.e("getNodeAttrById  api 必须设置 nodeId！")
            proto.callError(-1, "nodeId 为空", null)
            return
        }
        val field = proto.getNode(nodeId)
        val widget = field?.widget
        if (widget == null) {
            proto.callError(-1, "找不到对应节点!", null)
            return
        }
        val attrs = params?.optJSONArray("attrs")
        if (attrs == null || attrs.length() <= 0) {
            proto.callError(-1, "attrs 属性列表为空", null)
            return
        }
        val results = JSONObject()
        // This is the last index: ["width","height"] gives 1, so the loop visits indexes 0 and 1.
        val length = attrs.length() - 1
        if (length >= 0) {
            for (index in 0..length) {
                val attrName = attrs.optString(index) ?: ""
                val attrLayout = WidgetAttrHelper.getAttrWithWidget(widget, attrName)
                // Blank names and names the helper resolves to null are skipped silently. The call
                // fails only when every name is skipped.
                if (attrName.isNotBlank() && attrLayout != null) {
                    results.put(attrName, attrLayout)
                }
            }
        }
        if (results.length() <= 0) {
            proto.callError(-1, "属性列表解析失败 $attrs", null)
            return
        }
        proto.callSuccess(results)
    }
}
