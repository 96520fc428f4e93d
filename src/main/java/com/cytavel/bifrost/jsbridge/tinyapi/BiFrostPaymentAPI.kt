/*
 * Handles a tiny app's payment action by dispatching on the "func" parameter.
 * "signWithoutPasswordContract" goes to password-free contract signing, and any other value, or
 * none, goes to payment followed by a tracking event. Both flows serialize params to a JSON
 * string, parse it into their own bean, call AllPayEntry, and reply through the callback with a
 * JSON object carrying success and message. Exceptions thrown while a flow is being started are
 * caught in doAction and become a failure reply. Results that arrive later come through
 * SignCallback or PayCallback.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity

import com.alibaba.fastjson.JSONException
import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.AllPayEntry
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.ubt.StandardCashierTrack
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.bifrost.jsbridge.bean.BiFrostPayEntity
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.util.JsonUtils2

class BiFrostPaymentAPI : BaseBiFrostPlugin() {

    companion object {
        const val PAYMENT_API_KEY = "requestPayment"
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // Params are serialized once and re-parsed by each flow into its own bean type, so
            // each flow reads only the fields its bean declares.
            val paramjson = JSONObject.toJSONString(params)
            val func = params["func"]
            // The when compares with equals, so a missing func or a non-string value takes the
            // else branch.
            when (func) {
                "signWithoutPasswordContract" -> {// 免密签约
                    signWithoutPasswordContract(paramjson, context, callback)
                }

                else -> {
                    pay(paramjson, context, callback)
                    // The tracking event is sent after pay() returns, which is when payment has
                    // been started, not when it has finished. A func that is not a String is
                    // tracked as "".
                    val businessType = params.getString("businessType")
                    val businessScene = params.getString("businessScene")
                    StandardCashierTrack.trackPayFunc("MPASS", businessType, businessScene, func as? String ?: "", null)// 链路埋点
                }
            }
        } catch (e: Exception) {
            val json = JSONObject()
            json["success"] = false
            json["message"] = e.message ?: ""
            callback.invoke(json)
        }
    }

    /**
     *  签约
     */
    private fun signWithoutPasswordContract(
        paramjson: String,
        context: Activity,
        callback: (JSONObject) -> Unit
    ) {
        val bean = JsonUtils2.fromJson(paramjson, SignContractBean::class.java)
        AllPayEntry.signContract(context, bean, object : SignCallback {
            override fun onFail(code: Int, msg: String) {
                try {
                    // When the activity is destroyed or finishing, the result is dropped and the
                    // callback is never invoked. Otherwise errorCode carries the code that the
                    // signing flow reports.
                    if (context.isDestroyed || context.isFinishing) return
                    val json = JSONObject()
                    json["success"] = false
                    json["message"] = msg
                    json["errorCode"] = code
                    callback.invoke(json)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onSuccess() {
                // This is the same activity-state guard as onFail, so a successful signing on a
                // closing page also goes unanswered.
                if (context.isDestroyed || context.isFinishing) return
                val json = JSONObject()
                json["success"] = true
                json["message"] = "签约成功"
                callback.invoke(json)
            }
        })
    }

    private fun pay(
        paramjson: String,
        context: Activity,
        callback: (JSONObject) -> Unit
    ) {
        // If parsing yields null, the payment SDK is not called and the reply is the
        // parameter-error message.
        val bean = JsonUtils2.fromJson(paramjson, BiFrostPayEntity::class.java)
        if (bean != null) {
            val orderList: MutableList<OrderInfoBean> = ArrayList()
            val payList = bean.payList
            if (payList != null) {
                // Each pay entry becomes one OrderInfoBean, in the same order, with null fields
                // replaced by "". A null payList leaves orderList empty.
                for (payInfo in payList) {
                    val orderInfo = OrderInfoBean()
                    orderInfo.amount = payInfo.amount ?: ""
                    orderInfo.guid = payInfo.guid ?: ""
                    orderInfo.businessType = payInfo.businessType ?: ""
                    orderInfo.orderId = payInfo.orderId ?: ""
                    orderInfo.type = payInfo.type ?: ""
                    orderList.add(orderInfo)
                }
            }
            // 用户支付核心参数
            val coreModel = AllPayCoreModel(
                bean.businessType ?: "",
                bean.businessScene ?: "",
                bean.payMoney ?: "",
                orderList,
                false,
                "",
                "",
                bean.adCode ?: "",
                bean.cityCode ?: ""
            )
            // title and subTitle are assigned after construction without a fallback, so they stay
            // null when the bean lacks them.
            coreModel.title = bean.title
            coreModel.subTitle = bean.subTitle
            AllPayEntry.payWithCore(context, coreModel, object : PayCallback {
                override fun onSuccess() {// 支付成功
                    val json = JSONObject()
                    json["success"] = true
                    json["message"] = "支付成功"
                    callback.invoke(json)
                }

                // Unlike the signing flow, this callback has no activity-state check and no
                // errorCode, and the payment result text becomes the message.
                override fun onFail(code: Int, result: String) {
                    val json = JSONObject()
                    json["success"] = false
                    json["message"] = result
                    callback.invoke(json)
                }
            })
        } else {
            val json = JSONObject()
            json["success"] = false
            json["message"] = "支付参数错误"
            callback.invoke(json)
        }
    }

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }
}
