/*
 * Lets script push new card state: invoke2 gathers the card loader, config and data model,
 * converts the first argument to SetStateFuncArgs, takes the wrapper's data map and posts
 * applyState onto the card session. applyState may replace the data model with that map and push
 * it to the listener and the card, and may report a request result.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.MagicCubeViewLoader
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.click.net.SetStateRequestInfo
import com.cytavel.magiccube.v2.click.net.SetStateResponseInfo
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.data.DataModel
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptObject
import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs
import org.json.JSONObject

class SetStateBridge : BridgeBase(), BridgeHandler {
    override fun getName() = "setState"

    override fun invoke2(main: MainProtoWrapper, proto: ScriptObject?, jsArgs: JSArgs?) {

        if (!isContextValid()) return

        val magicCard = getMagicCard() ?: return
        val config = getConfig() ?: return
        val data = getData() ?: return

        // A missing first argument becomes an empty JSONObject, so SetStateFuncArgs is still
        // built, parsed from no fields.
        val jsObject = jsArgs?.getObjectAt(0)?.toJson() ?: JSONObject()
        val setStateArgs = SetStateFuncArgs.fromJSONObject(jsObject)
        val hashMap = main.getData()

        magicCard.session.post {
            applyState(
                bridge = this,
                setStateFuncArgs = setStateArgs,
                map = hashMap,
                data = data,
                config = config,
                magicCard = magicCard
            )
        }
    }

    companion object {
        private fun applyState(
            bridge: SetStateBridge,
            setStateFuncArgs: SetStateFuncArgs,
            map: HashMap<String, Any?>?,
            data: DataModel,
            config: MagicCubeConfig,
            magicCard: MagicCubeViewLoader
        ) {
            // Checked again because the context can become invalid between posting and running.
            if (bridge.isContextValid().not()) return
            if (setStateFuncArgs.datasetChanged && map != null) {
                data.replaceData(map)
                // The data is replaced first; the listener and card are updated only if the
                // session is still active, otherwise a warning is logged that the session id
                // changed.
                if (bridge.hasActiveSession()) {
                    val dataMap = data.dataMap
                    config.loader?.itemClickListener?.onDataUpdated(dataMap as HashMap<String, Any>)
                    magicCard.updateData(config.bizType ?: "", dataMap)
                } else {
                    Logger2.warn("无法执行 setState , sessionId 发生改变，可能是卡片被复用导致！")
                }
            }
            // This runs whether or not datasetChanged is set, whenever onNativeRequestEnd is
            // present.
            if (setStateFuncArgs.onNativeRequestEnd != null) {
                val requestInfo = SetStateRequestInfo(setStateFuncArgs)
                config.loader?.itemClickListener?.onResponse(SetStateResponseInfo(setStateFuncArgs, requestInfo))
            }
        }
    }
}
