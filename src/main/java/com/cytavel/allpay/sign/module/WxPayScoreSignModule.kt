/*
 * Enables WeChat Pay Score through the OpenSDK business view. checkAvailable rejects the flow when
 * WeChat is not installed or its API level is below a fixed minimum. startSign stores the parsed
 * contract and sends a request that carries signChannel as the permissions token. No response from
 * WeChat is read here; onResume polls with the stored contract to learn the result.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.hello.rover.R
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.publicbundle.util.JsonUtils2
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

internal class WxPayScoreSignModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Created once per module instance, with payTag as the app id.
     */
    private val wxApi: IWXAPI
    private var signContract: SignContractBean? = null

    init {
        // A null app id (the pay tag) is passed through as-is when no app config exists.
        wxApi = WXAPIFactory.createWXAPI(activity, PayComponentsHolder.components?.payTag)
    }

    override fun startSign(originRequest: String) {
        signContract = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        val request: WXOpenBusinessView.Req =
                WXOpenBusinessView.Req().apply {
                    businessType = "wxpayScoreEnable"
                    // signChannel is inserted as is, so it must already be a valid query value.
                    query = "apply_permissions_token=${signChannel}"
                    extInfo = "{\"miniProgramType\": 0}"
                }
        // A failure to send becomes an OTHER_ERROR failure. A send that returns normally is
        // followed by polling on resume.
        try {
            wxApi.sendReq(request)
        } catch (e: Exception) {
            callbackFailed(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.OTHER.message)
        }
    }

    override fun onResume() {
        super.onResume()
        polling(signContract)
    }

    /**
     * Both rejection cases use the NOT_INSTALL code and differ only in text. callbackFailed runs
     * before false is returned.
     */
    override fun checkAvailable(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            val failText = activity.getString(R.string.sign_wx_app_not_install)
            callbackFailed(SignCommonError.NOT_INSTALL.code, failText)
            return false
        }

        // 微信支持的 API 版本低于所需版本
        if (wxApi.wxAppSupportAPI < 620889344) {
            val failText = activity.getString(R.string.sign_wx_app_version_low_tips)
            callbackFailed(SignCommonError.NOT_INSTALL.code, failText)
            return false
        }

        return true
    }
}
