/*
 * Launches a WeChat mini program to pay for an order and passes its result to the shared pay
 * callbacks. handleBundle reads the pre-order JSON and keeps its first order for later. It then
 * builds the launch request from payType, sends it and registers a local broadcast receiver for
 * the result. A success broadcast and every onResume make the same startComposePay or
 * startNormalPay call with that order, while a failure broadcast reports its code through
 * callbackFailed. The receiver is held in finishReceiver and removed after one result or on
 * destroy.
 */
package com.cytavel.allpay.agentpay.paywxminiprogram

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.annotation.Keep
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.allpay.agentpay.base.BasePay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.Base64Utils
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.WxMiniProgramUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.json.JSONObject

/**
 *
 * HB微信原生小程序支付（需要后端配合返回字段）
 * 后端返回字段：
 *   userName：跳转小程序的原始id
 *   path: 小程序地址
 *
 */
@Keep
internal class HBWxMiniProgramPayModule : BasePay {

    /**
     * Built in the constructor with the configured pay tag, which is null when
     * PayComponentsHolder.components is null.
     */
    val wxApi: IWXAPI

    /**
     * Set from each result broadcast's code just before it is checked against 0.
     */
    private var resultCode = 0
    private var finishReceiver: PayFinishReceiver? = null
    /**
     * First order parsed from the preOrderInfo JSON, passed as is to the start calls; it stays
     * null when the JSON is empty, has no usable orders string or fails to parse.
     */
    private var orderInfo: OrderInfoBean? = null

    constructor(activity: Activity) : super(activity) {
        wxApi = WXAPIFactory.createWXAPI(activity, PayComponentsHolder.components?.payTag)
    }

    override fun handleBundle(bundle: Bundle?) {
        // A null bundle leaves the module idle: nothing is parsed, sent or registered.
        if (bundle == null) {
            return
        }

        val paramsJson = bundle.getString("preOrderInfo", "")
        parseOrderInfo(paramsJson)

        // Without payType no request is sent and no receiver is registered, so no result broadcast
        // is handled.
        if (payType != null) {
            try {
                registerLifecycle()
                // The path gets the whole raw preOrderInfo JSON, Base64-encoded, as baseJson; for
                // example, a path "pages/pay" becomes "pages/pay?baseJson=" followed by the
                // encoded text.
                val payReq = WXLaunchMiniProgram.Req()
                // 小程序的原始ID
                payReq.userName = payType!!.userName
                // 拉起小程序页面的可带参路径,没有或为空不填
                payReq.path = payType!!.path + "?baseJson=" + Base64Utils.encodeBase64(paramsJson)
                // 可选打开 开发版，体验版和正式版
                payReq.miniprogramType = WxMiniProgramUtils.getWxMiniProgramRequestType(activity)
                wxApi.sendReq(payReq)
                // 注册广播接收支付结果
                finishReceiver = PayFinishReceiver()
                // Registered after sendReq returns, so an exception in sendReq leaves no receiver;
                // the action must equal the one checked in PayFinishReceiver.onReceive.
                LocalBroadcastManager.getInstance(mActivity).registerReceiver(finishReceiver!!, IntentFilter("com.cytavel.pay.wechat.miniprogram"))
            } catch (e: Exception) {
                // Any exception in building, sending or registering ends in UNKNOWN_ERROR; if
                // registration threw, the launch was already sent.
                callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg, true)
            }
        }
    }

    override fun isReady(): Boolean {
        // When WeChat is missing, the failure is reported here and the base check is skipped.
        if (!wxApi.isWXAppInstalled) {
            callbackFailed(PayErrorTypes.NOT_INSTALL_APP.errorCode, "您的手机未安装微信,请安装后继续支付！", true)
            return false
        }
        return super.isReady()
    }

    override fun onResume() {
        super.onResume()
        // Makes the same start call as a success broadcast, with the parsed order and the mini
        // program channel code, on every resume whether or not a result has arrived.
        if (isComposePay) {
            startComposePay(orderInfo, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
        } else {
            startNormalPay(orderInfo, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
        }
    }

    /**
     * Drops the result receiver when the pay page is destroyed, so a payment whose result
     * broadcast never came does not keep this module and the page registered.
     */
    override fun onDestroy() {
        unregisterFinishReceiver()
    }

    /**
     * 获取用于组合支付的信息
     */
    private fun parseOrderInfo(json: String?) {
        try {
            if (json.isNullOrEmpty()) {
                return
            }
            // get throws when "orders" is absent, and the catch then leaves orderInfo unchanged;
            // orders is read only when it is a non-empty string, not an array.
            val ordersJson = JSONObject(json).get("orders")
            if (ordersJson is String && ordersJson.isNotEmpty()) {
                val list = JsonUtils2.fromJsonList(ordersJson, OrderInfoBean::class.java)
                // Only the first order is kept; a null or empty list sets orderInfo to null.
                this.orderInfo = if (list != null && list.isNotEmpty()) list[0] else null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterFinishReceiver() {
        // The null check means the receiver is unregistered at most once, whichever of onReceive
        // or onDestroy runs first.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(finishReceiver!!)
            finishReceiver = null
        }
    }

    inner class PayFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.cytavel.pay.wechat.miniprogram" == intent.action) {
                // A missing code extra gives -1, which takes the failure branch.
                val code = intent.getIntExtra("code", -1)
                var msg = intent.getStringExtra("msg")
                this@HBWxMiniProgramPayModule.resultCode = code

                // Code 0 means success: resultCallback gets "SUCCESS", then the same start call as
                // onResume follows.
                if (this@HBWxMiniProgramPayModule.resultCode == 0) {
                    resultCallback?.onResult("SUCCESS")
                    if (isComposePay) {
                        startComposePay(orderInfo, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
                    } else {
                        startNormalPay(orderInfo, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
                    }
                } else {
                    // Failure passes the raw code as text to resultCallback, then reports it with
                    // the broadcast's message or a default one.
                    if (msg == null) {
                        msg = "支付失败"
                    }
                    resultCallback?.onResult(code.toString())
                    callbackFailed(code, msg, true)
                }
                // The receiver is one-shot: after the first result, or when the pay page is
                // destroyed, it is removed, and later broadcasts are ignored.
                unregisterFinishReceiver()
            }
        }
    }

}
