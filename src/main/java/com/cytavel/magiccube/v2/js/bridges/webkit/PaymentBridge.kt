/*
 * Gives script a payment call: invoke2 checks the context, activity and config, reads the first
 * argument's params map, and turns it into an AllPayCoreModel by a JSON round trip before handing
 * it to AllPayEntry.payWithCallback. The nested PaymentCallback keeps the wrapper, activity,
 * bridge and original script object, and later calls that object's success or error function with
 * the outcome.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.AllPayEntry
import com.cytavel.allpay.paycomponent.callback.PayResultCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.js.JsValueConverter
import com.cytavel.magiccube.v2.js.bridge.JSArgs
import com.cytavel.magiccube.v2.js.bridge.ScriptArrayImpl
import com.cytavel.magiccube.v2.js.bridge.ScriptObject
import com.cytavel.publicbundle.util.JsonUtils2

class PaymentBridge : BridgeBase(), BridgeHandler {
    override fun getName() = "payment"

    override fun invoke2(main: MainProtoWrapper, proto: ScriptObject?, jsArgs: JSArgs?) {
        if (!isContextValid()) return
        val activity = super.getActivity() ?: return
        if (!ActivityUtils.isActivityAlive(activity)) return
        getConfig() ?: return

        // Only the first argument is read; a missing, undefined or null one ends the call with no
        // payment and no callback.
        val jsObject = jsArgs?.getObjectAt(0) ?: return

        if (jsObject.isUndefined() || jsObject.isNull()) return

        // A missing params map becomes an empty one, so the model is then parsed from an empty
        // JSON object.
        val params = jsObject.getMap("params") ?: hashMapOf()

        val bean = JsonUtils2.parseObject(JSONObject.toJSONString(params), AllPayCoreModel::class.java)
        val payListJsObj = params["payList"]
        // Example: payList [] parses to an empty list and yields null, so the model keeps whatever
        // order info it got from the params JSON.
        val payList = if (payListJsObj != null) {
            val list =
                JsonUtils2.parseList(JSONObject.toJSONString(payListJsObj), OrderInfoBean::class.java)
            if (list.isNullOrEmpty()) {
                null
            } else {
                list
            }
        } else {
            null
        }
        // Only a non-empty pay list replaces the model's order info
        if (payList != null) {
            bean.orderInfoBean = payList
        }

        AllPayEntry.payWithCallback(
            activity,
            bean,
            PaymentCallback(main, activity, this, jsObject)
        )
    }

    class PaymentCallback(
        private val main: MainProtoWrapper,
        private val activity: Activity,
        private val bridge: PaymentBridge,
        private val jsObject: ScriptObject
    ) : PayResultCallback() {
        override fun onResult(data: Map<String, Any>) {
            super.onResult(data)
            // These checks run when the result arrives, not at call time, so a wrapper released or
            // an activity finished in the meantime gets no script call.
            if (main.isReleased() || !ActivityUtils.isActivityAlive(activity)) return
            runSafely {
                val map = HashMap<String, Any>()
                map["msg"] = "支付成功"
                // The success payload always carries msg; data is added only when the result map
                // has entries.
                if (data.isNotEmpty()) {
                    map["data"] = data
                }
                bridge.callJsMethod(
                    jsObject,
                    "success",
                    ScriptArrayImpl(main.getContext()).pushValue(
                        JsValueConverter.mapToJsObject(
                            map,
                            main.getContext()
                        )
                    )
                )
            }
        }

        override fun onFail(code: Int, msg: String) {
            super.onFail(code, msg)
            if (main.isReleased() || !ActivityUtils.isActivityAlive(activity)) return
            runSafely {
                // Failures pass only the message string to the script's error function; the code
                // is not forwarded.
                bridge.callJsMethod(
                    jsObject,
                    "error",
                    ScriptArrayImpl(main.getContext()).pushString(msg)
                )
            }
        }
    }
}
