/*
 * Routes a script call to the widget of the node named by the nodeId parameter, passing the whole
 * proto to onJSCallComponent so the widget reads its own parameters and answers. A blank nodeId or
 * a node without a widget answers with error code -1. The lifecycle methods do nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.log.Logger2

class CallComponentBridge : WkBridge {
    companion object {
        const val NAME = "callComponent"
    }

    override fun handle(proto: BridgeProto) {
        val nodeId = proto.getParams()?.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            Logger2.e("callComponent api 必须设置 nodeId！")
            proto.callError(-1, "nodeId 为空", null)
            return
        }

        val node = proto.getNode(nodeId)
        val component = node?.widget
        if (component == null) {
            proto.callError(-1, "找不到对应节点!", null)
            return
        }

        StringUtils2.runSafely {
            component.onJSCallComponent(proto)
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }
}
