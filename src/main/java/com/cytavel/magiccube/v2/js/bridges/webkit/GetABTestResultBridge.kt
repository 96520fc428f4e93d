/*
 * Answers "getABTestResult" by passing the context and the nested "params" object to the event
 * handler's fetchAbTestWithTimeout and forwarding its callback value through callSuccess. Missing
 * params give error -1, while a missing context or event handler ends with no reply.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.bridge.JsComponentHandler
import com.cytavel.magiccube.v2.configs.MagicCubeManager

class GetABTestResultBridge: JsComponentHandler {
    companion object {
        const val NAME = "getABTestResult"
    }

    override fun handleComponentCall(proto: ProtoBase) {
        val context = proto.getContext() ?: return
        val params = proto.getParams()?.optJSONObject("params")
        if (params == null) {
            proto.callError(-1, "params is empty!", null)
            return
        }
        MagicCubeManager.starter.eventHandler?.fetchAbTestWithTimeout(context, params, callback = {
            proto.callSuccess(it)
        })
    }
}
