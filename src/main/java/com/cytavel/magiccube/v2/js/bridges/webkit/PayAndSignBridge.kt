/*
 * Starts a pay-with-sign flow from a bridge call. handle reads the nested params object, parses it
 * into PayWithSignModelV2, resolves an activity from the proto's context and passes all of it to
 * AllPayEntry.payWithSignV2. A failed step reports error code -1 and stops. PayCallback later
 * forwards the payment result to the proto.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.app.Activity
import com.cytavel.allpay.AllPayEntry
import com.cytavel.allpay.paycomponent.callback.PayCallback as PayResultListener
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.utils.MagicCubeUtils
import com.cytavel.publicbundle.util.JsonUtils2

class PayAndSignBridge : WkBridge {

    companion object {
        const val METHOD_NAME = "payAndSign"
    }

    override fun handle(proto: BridgeProto) {
        val params = proto.getParams()?.optJSONObject("params")
        if (params == null) {
            proto.callError(-1, "入参不可用")
            return
        }
        val model =
            JsonUtils2.fromJson(params.toString(), PayWithSignModelV2::class.java)
        if (model == null) {
            proto.callError(-1, "入参不可用")
            return
        }
        val activity = MagicCubeUtils.getActivity(proto.getContext())
        if (activity == null) {
            proto.callError(-1, "上下文错误")
            return
        }
        AllPayEntry.payWithSignV2(activity, model, PayCallback(activity, proto))
    }

    override fun onStart() {}

    override fun onStop() {}

    override fun onDestroy() {}

    /**
     * Results that arrive after the activity is no longer alive are dropped, so the script gets no
     * callback. A null failure message is sent as an empty string.
     */
    class PayCallback(private val activity: Activity, private val proto: BridgeProto) :
        PayResultListener {
        override fun onFail(code: Int, msg: String?) {
            if (!ActivityUtils.isActivityAlive(activity)) return
            proto.callError(-1, msg ?: "")

        }

        override fun onSuccess() {
            if (!ActivityUtils.isActivityAlive(activity)) return
            proto.callSuccess(null)
        }

    }
}
