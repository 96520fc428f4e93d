/*
 * Alipay channel that chooses its path from a type flag in the caller's Bundle. Type 1 runs
 * standalone agreement signing through OpenAuthTask; any other value runs PayTask.payV2 for
 * payment or payment plus signing. Payment hands its result map to AliPayHandler, which also holds
 * the listener and the channel result listener. Signing reports to the listener directly from the
 * SDK callback.
 */
package com.cytavel.thirdpartyalipay

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.OpenAuthTask
import com.alipay.sdk.app.PayTask
import com.cytavel.payannotation.annotation.ThirdPartyPayService
import com.cytavel.paycommon.init.InitPlatformConfigHolder
import com.cytavel.paycommon.init.config.PayPlatformConfig
import com.cytavel.thirdpartyalipay.pay.AliPayHandler
import com.cytavel.thirdpartypay.listener.PayListener
import com.cytavel.thirdpartypay.module.base.BasePayPlatform
import org.json.JSONObject

@ThirdPartyPayService(name = "ALIPAY")
class AliPayPlatform(context: Context) : BasePayPlatform<String>(context) {

    companion object{
        const val PAY_OR_PAY_AND_SIGN_TYPE = 0 //支付或者支付加签约
        const val SIGN_TYPE = 1  //单独签约
    }

    override fun startPay(context: Context, params: Bundle?, listener: PayListener<String>) {
        // A non-Activity context or a null Bundle makes this a silent no-op, and the listener is
        // never called.
        if(context is Activity && params != null)
        {
            // Missing keys default to an empty order string and type 0, which takes the payment
            // path.
            val info = params.getString("preOrderInfo", "")
            val type = params.getInt("type", 0)
            if(type == SIGN_TYPE)
            {
                signWithSDK(context, listener, info)
            }else{
                payOrPayAndSign(context, listener, info)
            }
        }
    }

    private fun payOrPayAndSign(context: Activity, listener : PayListener<String>, preOrderInfo : String?){
        val aliPayHandler = AliPayHandler(context)
        aliPayHandler.channelResultListener = channelResultListener
        aliPayHandler.listener = listener
        // payV2 returns its result synchronously, so the call runs on a separate thread and the
        // map reaches the handler through msg.obj with what 1.
        val payThread = Thread{
            val msg = Message()
            msg.what = 1
            val payTask = PayTask(context)
            val result: Map<String, String> = payTask.payV2(preOrderInfo,true)
            msg.obj = result
            aliPayHandler.sendMessage(msg)
        }
        payThread.start()
    }

    private fun signWithSDK(context : Activity, listener : PayListener<String>, preOrderInfo: String){
        val param: MutableMap<String, String> = HashMap()
        //参数存放map
        param["sign_params"] = preOrderInfo;

        // Uses aliPayScheme from the ALIPAY platform config, falling back to the built-in default
        // when the config or the key is absent.
        val signScheme = InitPlatformConfigHolder.configMap["ALIPAY"]?.bundle?.getString("aliPayScheme","payapp://signall.example/sign")?:"payapp://signall.example/sign"
        val openAuthTask = OpenAuthTask(context)

        openAuthTask.execute(signScheme,
            OpenAuthTask.BizType.Deduct, param,
            { resultCode, memo, result ->
                if (resultCode == 9000) {
                    //解析验签参数

                    val resultParams: String? = result?.getString("alipay_user_agreement_page_sign_response")
                    // These defaults are reported when the payload is empty or unparsable, or when
                    // its code is not numeric.
                    var resultCode = -9999
                    var message = "签约失败"
                    if (!TextUtils.isEmpty(resultParams)) {
                        try {

                            val signRespJson = JSONObject(resultParams)
                            val alipaycode = signRespJson.optString("code")

                            //是否签约成功
                            if ("10000".equals(alipaycode, ignoreCase = true)) {
                                listener.onSuccess("")
                                // Returns from the callback lambda only, which skips the shared
                                // onFailed call below.
                                return@execute
                            }else if("60001".equals(alipaycode, ignoreCase = true)){
                                message = "签约取消"
                            }
                            // Reached for every code except 10000, including 60001; an empty or
                            // non-numeric code throws here, is caught, and leaves -9999.
                            resultCode = alipaycode.toInt()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    listener.onFailed(resultCode,message)
                } else {
                    // Any other SDK result code goes straight to onFailed with the SDK's own code
                    // and memo.
                    listener.onFailed(resultCode,memo)
                }
            }, false
        )
    }
}
