/*
 * Launches a WeChat mini program at a path built from the order's credential params and passes its
 * result to the shared pay callbacks. handleBundle stores the serialized ComponentData and appends
 * its params to payType's path as a query string. It then sends the launch request and registers a
 * local broadcast receiver. A code-0 broadcast and every onResume make the same startComposePay or
 * startNormalPay call without order info; any other code goes to callbackFailed. The receiver is
 * removed after its first result or on destroy.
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
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.WxMiniProgramUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

internal class TPWxMiniProgramPayUrlModule : BasePay {

    /**
     * Built in the constructor with the configured pay tag; isReady uses it to check that WeChat
     * is installed.
     */
    val wxApi: IWXAPI

    private var finishReceiver: PayFinishReceiver? = null

    @Keep
    constructor(activity: Activity) : super(activity) {
        wxApi = WXAPIFactory.createWXAPI(activity, PayComponentsHolder.components?.payTag)
    }

    override fun handleBundle(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        // 接收的数据实体
        val componentData = bundle.getSerializable("preOrderInfo")
        // A missing or non-ComponentData value stores null, which leaves params null and the path
        // without a query.
        this.componentData = componentData as? ComponentData

        val params = this.componentData?.credential?.params
        // 参数
        var urlParams = ""
        // Params are appended verbatim; for example, "orderId=7&sign=x" turns the path into path +
        // "?orderId=7&sign=x", while null or empty params add nothing.
        if (!params.isNullOrEmpty()){
            urlParams = "?" + params
        }

        // Without payType nothing is sent or registered.
        if (payType != null) {
            try {
                registerLifecycle()
                val payReq = WXLaunchMiniProgram.Req()
                // 小程序的原始ID
                payReq.userName = payType!!.userName
                // 拉起小程序页面的可带参路径,没有或为空不填
                payReq.path = payType!!.path + urlParams
                // 可选打开 开发版，体验版和正式版
                payReq.miniprogramType = WxMiniProgramUtils.getWxMiniProgramRequestType(activity)
                wxApi.sendReq(payReq)
                // 注册广播接收支付结果
                finishReceiver = PayFinishReceiver()
                // Registered only after sendReq returns; the action must equal the one checked in
                // onReceive.
                LocalBroadcastManager.getInstance(mActivity).registerReceiver(finishReceiver!!, IntentFilter("com.cytavel.pay.wechat.thirdpartyminiprogram"))
            } catch (e: Exception) {
                // Any exception here reports UNKNOWN_ERROR; if registration threw, the launch was
                // already sent.
                callbackFailed(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg, true)
            }
        }
    }

    override fun isReady(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            callbackFailed(PayErrorTypes.NOT_INSTALL_APP.errorCode, "您的手机未安装微信,请安装后继续支付！", true)
            return false
        }
        return super.isReady()
    }

    override fun onResume() {
        super.onResume()
        if (isComposePay) {
            // Passes null as order info, the same start call a success broadcast makes, on every
            // resume.
            startComposePay(null, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
        } else {
            startNormalPay(null, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
        }
    }

    /**
     * Drops the result receiver when the pay page is destroyed, so a payment whose result
     * broadcast never came does not keep this module and the page registered.
     */
    override fun onDestroy() {
        unregisterFinishReceiver()
    }

    private fun unregisterFinishReceiver() {
        // The null check means the receiver is unregistered at most once, whichever of onReceive
        // or onDestroy runs first.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(finishReceiver!!)
            finishReceiver = null
        }
    }

    companion object {
        /**
         * The only code the receiver treats as success; any other value fails.
         */
        const val SUCCESS_CODE = 0
    }

    inner class PayFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.cytavel.pay.wechat.thirdpartyminiprogram" == intent.action) {
                // A missing code extra gives -1, which fails.
                val code = intent.getIntExtra("code", -1)

                if (code == SUCCESS_CODE) {
                    resultCallback?.onResult("SUCCESS")
                    if (isComposePay) {
                        startComposePay(null, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
                    } else {
                        startNormalPay(null, PayTypeEnum.WX_MINI_PROGRAM.channelCode, payType?.channelCode)
                    }
                } else {
                    // Every non-zero code is reported with the generic UNKNOWN_ERROR message,
                    // since no message extra is read from this broadcast.
                    resultCallback?.onResult(code.toString())
                    callbackFailed(code, PayErrorTypes.UNKNOWN_ERROR.errorMsg, true)
                }
                // One-shot: once it is removed, later broadcasts on this action are ignored.
                unregisterFinishReceiver()
            }
        }
    }

}
