/*
 * Reports a date picker's current selection. The "nodeId" parameter locates the node, its widget
 * must be a DatePickerWidget, and the selected date's time value is returned under "date". Each
 * failed lookup answers error -1 and stops without a success reply.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.v2.log.Logger2
import org.json.JSONObject

class GetDatePickerSelectOptionBridge: WkBridge {
    companion object {
        const val NAME = "getDatePickerSelectOption"
    }

    override fun handle(proto: BridgeProto) {
        val nodeId = proto.getStringParam("nodeId")
        if (nodeId.isNullOrBlank()) {
            Logger2.e("getDatePickerSelectOption() api 必须设置 nodeId！")
            proto.callError(-1, "nodeId 为空", null)
            return
        }
        val field = proto.getNode(nodeId)
        if (field == null) {
            proto.callError(-1, "找不到对应节点!", null)
            return
        }
        val widget = field.widget as? DatePickerWidget
        if (widget == null) {
            proto.callError(-1, "widget获取失败!", null)
            return
        }
        val currentSelectDate = widget.getCurrentSelectDate()
        val data = JSONObject()
        // With no current selection the reply still succeeds, carrying 0 for "date".
        data.put("date", currentSelectDate?.time ?: 0L)
        proto.callSuccess(data)
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }
}
