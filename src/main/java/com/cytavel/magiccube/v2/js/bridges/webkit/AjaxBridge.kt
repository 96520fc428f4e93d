/*
 * Handles the script-side "ajax" call by reading the first argument as a request object, taking
 * its data map and sending it through MagicApiClient on an IO coroutine launched in the config's
 * bundleCallback scope. The result's code, msg and data are copied into a map and handed to the
 * request's success function on the script event queue. A throwable anywhere in that work leads to
 * the request's error function instead. Only type "POST" sends anything; any other type ends
 * without a callback.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.StringUtils2
import com.cytavel.magiccube.v2.js.JsValueConverter
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptArrayImpl
import com.cytavel.magiccube.v2.js.bridge.ScriptObject
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.net.MagicApiClient
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class AjaxBridge : BridgeBase(), BridgeHandler {
    override fun invoke2(main: MainProtoWrapper, unused: ScriptObject?, originArgs: JSArgs?) {
        // A missing config, missing scope or invalid context returns silently, so the script never
        // hears back in these cases.
        val config = getConfig() ?: return
        val scope = config.bundleCallback ?: return
        if (!isContextValid()) return
        val request = originArgs?.getObjectAt(0) ?: return
        if (request.isNull() || request.isUndefined()) return

        // A request with no type is sent as POST, e.g. {data:{id:1}} alone goes out as a POST.
        val type = request.getString("type") ?: "POST"
        val params = request.getMap("data") ?: return

        scope.launch(Dispatchers.IO) {
            try {
                // remove rather than get, so the routing keys are not sent as parameters:
                // {action:"a", module:"m", id:1} becomes module "m", action "a" and params {id:1}.
                val action = params.remove("action") as? String
                val module = params.remove("module") as? String
                // A blank or missing key logs and ends the coroutine without calling success or
                // error.
                if (action.isNullOrBlank() || module.isNullOrBlank()) {
                    Logger2.e("action 和 module 不能为空！action: $action module: $module")
                    return@launch
                }

                if (type == "POST") {
                    val result = MagicApiClient.requestForObject(
                        module,
                        action,
                        params
                    )
                    val response = hashMapOf(
                        "code" to result.code,
                        "msg" to result.msg,
                        "data" to result.data
                    )
                    // Callbacks are posted to the request's event queue instead of being run from
                    // the IO thread.
                    request.postToEventQueue {
                        if (request.hasFunction("success")) {
                            val scriptArray = ScriptArrayImpl(main.getMain().getJsContext())
                            request.invokeFunction(
                                "success",
                                scriptArray.pushValue(JsValueConverter.mapToJsObject(response, main.getContext()))
                            )
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                StringUtils2.runSafely {
                    request.postToEventQueue {
                        if (request.hasFunction("error")) {
                            // Error gets no arguments, so the script cannot see what failed.
                            request.invokeFunction("error", null)
                        }
                    }
                }
            }
        }
    }

    override fun getName() = "ajax"
}
