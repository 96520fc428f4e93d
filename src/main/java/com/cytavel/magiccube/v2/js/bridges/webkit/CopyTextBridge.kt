/*
 * Copies the "content" string parameter to the clipboard using the starter's context and answers
 * the script with a success carrying no data. A null or blank content gets error -1 instead.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import org.json.JSONObject

internal class CopyTextBridge: WkBridge  {
    companion object {
        const val NAME = "copyText"
    }

    override fun handle(proto: BridgeProto) {
        val content = proto.getStringParam("content")
        if (content.isNullOrBlank()) {
            Logger2.e("copyText() api 必须设置 content！")
            proto.callError(-1, "复制失败!", null)
            return
        }
        MagicCubeUtils.copyToClipboard(MagicCubeManager.starter.context, content)
        // The cast gives null a JSONObject type so the call resolves to the callSuccess that takes
        // a JSONObject.
        proto.callSuccess(null as JSONObject?)
    }

    override fun onStart() {

    }

    override fun onStop() {

    }

    override fun onDestroy() {

    }
}
