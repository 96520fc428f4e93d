package com.cytavel.allpay.agentpay.payaliminiprogram

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.allpay.agentpay.base.BasePay
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.init.PayComponents
import com.cytavel.allpay.init.SchemePayConfig
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.publicbundle.util.JsonUtils2

import org.json.JSONObject

class HBAliMiniProgramPayModule(activity: Activity) : BasePay(activity) {
    var activity4: Activity

    //预下单后服务端返回的数据
    private var orderInfo: OrderInfoBean? = null

    private var resultReceiver: PayResultReceiver? = null
    override fun handleBundle(arguments: Bundle?) {
        if (arguments == null) {
            return
        }
        // A missing key gives the default value. parseOrderInfo then leaves orderInfo null, and
        // that null is still passed on when the result is reported.
        val preOrderInfo = arguments.getString("preOrderInfo", "")
        parseOrderInfo(preOrderInfo)
        val appid: String? = payType?.indirectAppId
        // No link can be built without the mini program's app id. The flow therefore fails here,
        // before any lifecycle hook or receiver is registered.
        if (appid.isNullOrEmpty()) {
            callbackFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg
            )
            return
        }

        registerLifecycle()
        val path: String? = payType?.path
        launchAliMiniProgram(appid, path, preOrderInfo)
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the app ends the wait. If no broadcast has arrived yet, the receiver is
        // dropped before the result is reported here.
        if (resultReceiver != null) {
            unregisterPayReceiver()
            reportPayResult()
        }
    }

    init {
        activity4 = activity
    }

    private fun launchAliMiniProgram(appid: String?, path: String?, params: String) {
        try {
            // The link is built piece by piece. For example, app id A, scheme demo and path p give
            // appId=A&thirdPartSchema=demo%3A%2F%2F&page=p&query=baseJson%3D followed by the
            // encoded JSON. The path itself is appended without encoding.
            var uriStr: String = "alipays://platformapi/startapp?appId=" + appid

            val scheme: String = getThirdPartScheme()
            if (scheme.isNotEmpty()) {
                uriStr += "&thirdPartSchema=" + Uri.encode(scheme)
            }
            if (!path.isNullOrEmpty()) {
                uriStr += "&page=$path"
            }
            uriStr += "&query=" + Uri.encode("baseJson=" + params)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriStr))
            activity.startActivity(intent)
            // The receiver is registered only after startActivity returns. If the launch throws,
            // no receiver exists, so onResume will not report a result.
            registerPayReceiver()
        } catch (e: Exception) {
            e.printStackTrace()
            callbackFailed(
                PayErrorTypes.UNKNOWN_ERROR.errorCode,
                PayErrorTypes.UNKNOWN_ERROR.errorMsg
            )
        }
    }

    /**
     * @param data 预下单返回json数据
     */
    private fun parseOrderInfo(data: String?) {
        try {
            if (data.isNullOrEmpty()) {
                return
            }
            val payChannelJson = JSONObject(data)
            // The indexing get throws when "orders" is absent, and the catch absorbs that. The
            // value must be a JSON string holding the list, because a nested array fails the cast
            // and returns early.
            val ordersObj = payChannelJson["orders"]
            val orders: String? = ordersObj as? String
            if (orders.isNullOrEmpty()) {
                return
            }
            val orderList =
                JsonUtils2.fromJsonList<OrderInfoBean>(orders, OrderInfoBean::class.java)
            // Only the first order is kept. An empty or null list leaves orderInfo null.
            orderInfo = if ((orderList?.size ?: 0) > 0) orderList!![0] else null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getThirdPartScheme(): String {
        val config: PayComponents? = PayComponentsHolder.components
        val schemeConfig: SchemePayConfig? = config?.schemeConfig
        if (schemeConfig == null) {
            return ""
        }
        if (schemeConfig.scheme.isEmpty()) {
            return ""
        }
        return schemeConfig.scheme + "://"
    }

    private fun registerPayReceiver() {
        resultReceiver = PayResultReceiver()
        val localBroadcastManager: LocalBroadcastManager =
            LocalBroadcastManager.getInstance(activity)
        localBroadcastManager.registerReceiver(
            resultReceiver!!,
            IntentFilter("com.cytavel.pay.alipay.miniprogram")
        )
    }

    private fun unregisterPayReceiver() {
        if (resultReceiver != null) {
            val localBroadcastManager: LocalBroadcastManager =
                LocalBroadcastManager.getInstance(activity)
            localBroadcastManager.unregisterReceiver(resultReceiver!!)
            resultReceiver = null
        }
    }

    /**
     * 上报支付结果
     */
    private fun reportPayResult() {
        // The compose and normal flows receive the same arguments: orderInfo, the ALI_MINI_PROGRAM
        // channel code and the configured pay type's own channel code.
        val isComposePay: Boolean = this.isComposePay
        if (isComposePay) {
            //组合支付
            startComposePay(
                orderInfo, PayTypeEnum.ALI_MINI_PROGRAM.channelCode,
                payType?.channelCode
            )
        } else {
            //普通支付
            startNormalPay(
                orderInfo, PayTypeEnum.ALI_MINI_PROGRAM.channelCode,
                payType?.channelCode
            )
        }
    }

    /**
     * 小程序支付返回广播接收器
     */
    inner class PayResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.cytavel.pay.alipay.miniprogram" != intent.action) {
                return
            }
            val resultStatus: String? = intent.getStringExtra("resultStatus")
            // resultCallback receives SUCCESS for 9000 and the raw status otherwise. A missing
            // extra arrives as the text null. This happens before the success or failure branch
            // below runs.
            if ("9000" == resultStatus) {
                resultCallback?.onResult("SUCCESS")
            } else {
                resultCallback?.onResult("$resultStatus")
            }
            if ("9000" == resultStatus) {
                //交易成功
                reportPayResult()
            } else if ("6001" == resultStatus) {
                //用户取消
                callbackFailed(
                    PayErrorTypes.USER_CANCEL.errorCode,
                    PayErrorTypes.USER_CANCEL.errorMsg, true
                )
            } else {
                //支付失败
                callbackFailed(
                    PayErrorTypes.UNKNOWN_ERROR.errorCode,
                    PayErrorTypes.UNKNOWN_ERROR.errorMsg, true
                )
            }
            // This runs after every branch and clears the receiver field. A later onResume then
            // finds no receiver and does not call reportPayResult a second time.
            unregisterPayReceiver()
        }
    }
}
