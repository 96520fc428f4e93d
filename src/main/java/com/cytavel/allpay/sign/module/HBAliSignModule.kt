/*
 * Signs an Alipay deduct agreement through OpenAuthTask. startSign parses the request into a
 * SignContractBean and launches the auth with signChannel as the only parameter and the configured
 * scheme. The SDK callback either starts polling, when the page response carries code "10000", or
 * maps the result code to an error code and text for callbackFailed. onResume also polls with the
 * stored contract, so polling can start both on return to the foreground and from the callback.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Bundle
import com.alipay.sdk.app.OpenAuthTask
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import org.json.JSONObject
import java.util.LinkedHashMap

internal class HBAliSignModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Set in startSign and null before it, so an onResume that comes before startSign polls with
     * null.
     */
    private var signContract: SignContractBean? = null

    override fun startSign(originRequest: String) {
        signContract = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        launchAuth(signChannel)
    }

    override fun onResume() {
        super.onResume()
        polling(signContract)
    }

    /**
     * The request map holds a single entry, the sign parameters taken from signChannel.
     */
    private fun launchAuth(signChannel: String) {
        val requestMap = LinkedHashMap<String, String>()
        requestMap["sign_params"] = signChannel

        OpenAuthTask(activity).execute(
            getSignScheme(),
            OpenAuthTask.BizType.Deduct,
            requestMap,
            OpenAuthTask.Callback { resultCode: Int, errorMsg: String?, bundle: Bundle? ->
                var errorCode = SignCommonError.OTHER_ERROR.code
                var failText = PFPErrorMsg.OTHER.message

                val pageSignResponse = bundle?.getString("alipay_user_agreement_page_sign_response")
                // This branch is taken only for result 9000 with a non-empty page response. Inside
                // it, the JSON "code" field decides the outcome, and it always returns without
                // reaching the resultCode checks below.
                if (resultCode == 9000 && !pageSignResponse.isNullOrEmpty()) {
                    try {
                        val responseCode = JSONObject(pageSignResponse)
                            .optString("code")
                        // The comparison ignores case. On "10000" the flow moves to polling, and
                        // no failure is reported.
                        if (responseCode.equals("10000", true)) {
                            polling(signContract)
                            return@Callback
                        }
                        // "60001" becomes USER_CANCEL. Any other code keeps the OTHER_ERROR
                        // defaults, for example "40004" is reported as (OTHER_ERROR.code,
                        // OTHER.message).
                        if (responseCode.equals("60001", true)) {
                            errorCode = SignCommonError.USER_CANCEL.code
                            failText = PFPErrorMsg.USER_CANCEL.message
                        }
                        PayLogger.log(
                            "HBAliSignModule" + " aliErrorMsg=" + errorMsg + " failText=" + failText)
                        callbackFailed(errorCode, failText)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return@Callback
                }

                // 4001 is mapped to NOT_INSTALL with fixed install text. 5000 with a non-empty SDK
                // message keeps the OTHER_ERROR code but passes that message through, for example
                // (5000, "x") gives (OTHER_ERROR.code, "x").
                if (resultCode == 4001) {
                    errorCode = SignCommonError.NOT_INSTALL.code
                    failText = "未安装支付宝APP，请下载后重试"
                }
                if (resultCode == 5000 && !errorMsg.isNullOrEmpty()) {
                    failText = errorMsg
                }

                // The failure is reported before logging, so the log line records the final code
                // and text.
                callbackFailed(errorCode, failText)
                PayLogger.log(
                    "HBAliSignModule" + " resultCode=" + resultCode + " aliErrorMsg=" + errorMsg + " failText=" + failText)
            },
            false
        )
    }

    /**
     * Returns an empty string when no components or no scheme config are set.
     */
    private fun getSignScheme(): String {
        val schemeConfig = PayComponentsHolder.components?.schemeConfig
        return schemeConfig?.scheme ?: ""
    }

}
