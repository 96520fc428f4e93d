/*
 * Signs through a third-party platform SDK. startSign parses the request into a SignContractBean
 * and calls launchSign. launchSign maps channelCode to a platform type and looks up a
 * BaseSignPlatform for it. If either lookup fails, it reports NOT_SUPPORT with a ResultSourceInfo
 * whose source is 0 and errorCode is "-1". Otherwise it passes signChannel in a Bundle to the
 * platform. SDK success leads to polling with the stored contract, and SDK failure is mapped
 * through SignErrorMapper. onResume also polls, so returning from the SDK's screen triggers a poll
 * as well.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.sign.mapping.SignErrorMapper
import com.cytavel.allpay.sign.mapping.SignTypeCodeMapper
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.ResultSourceInfo
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.paycommon.model.TPErrorSourceInfo
import com.cytavel.paycommon.util.AppInstallUtil
import com.cytavel.thirdpartypay.HelloThirdPartySign
import com.cytavel.thirdpartypay.listener.SignDetailListener
import com.cytavel.thirdpartypay.module.base.BaseSignPlatform
import java.util.LinkedHashMap

/**
 * 通过三方平台 SDK 签约（招行、抖音等）
 */
internal class ThirdPartySignModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Null until startSign runs, and reused by every later polling call.
     */
    private var signContract: SignContractBean? = null

    override fun startSign(originRequest: String) {
        signContract = JsonUtils2.fromJson(originRequest, SignContractBean::class.java)
        launchSign(signChannel)
    }

    override fun onResume() {
        super.onResume()
        polling(signContract)
    }

    private fun launchSign(signChannel: String) {
        // channelCode comes from the base module. A null or empty mapping means no platform type
        // exists for it, and signing stops before any SDK call.
        val signType = SignTypeCodeMapper.toChannelCode(channelCode)
        if (signType.isNullOrEmpty()) {
            val sourceInfo = ResultSourceInfo()
            sourceInfo.source = 0
            sourceInfo.errorCode = "-1"
            sourceInfo.errorMsg = "签约类型找不到渠道类型"
            callbackFailed(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.NOT_SUPPORT.message, null, sourceInfo)
            return
        }

        // A lookup can return null for a type that has no implementation, and the check below
        // handles that.
        val platform: BaseSignPlatform<Any>? = HelloThirdPartySign.getPlatform(activity, signType)

        val bundle = Bundle()
        // The platform receives the raw sign string under the "signStr" key.
        bundle.putString("signStr", signChannel)
        // Reported with the same code and source shape as an unmapped type. Only errorMsg differs,
        // so the two cases can still be told apart.
        if (platform == null) {
            val sourceInfo = ResultSourceInfo()
            sourceInfo.source = 0
            sourceInfo.errorCode = "-1"
            sourceInfo.errorMsg = "渠道类型找不到渠道实现"
            callbackFailed(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.NOT_SUPPORT.message, null, sourceInfo)
            return
        }

        // 抖音签约支持检测埋点
        if (signType == "DY_SIGN") {
            trackSignSupport(activity, signContract?.signChannel, signType, platform.isSupportSign)
        }

        // Both listener paths end this module's SDK step. Success moves on to result polling, and
        // failure is reported at once.
        platform.startSign(activity, bundle, object : SignDetailListener<Any>() {
            override fun onSuccess(o: Any?) {
                onSignSuccess(o as String?)
            }

            // The SDK's sign result string is not used. The final outcome comes from polling with
            // the stored contract.
            fun onSignSuccess(signResult: String?) {
                polling(signContract)
            }

            override fun onDetailFailed(errCode: Int, errMsg: String, sourceInfo: TPErrorSourceInfo) {
                // The SDK's numeric error is mapped to this module's code space. Its source, code
                // and message are copied into a ResultSourceInfo so callers can see where the
                // failure came from.
                val errorCode = SignErrorMapper.toSignError(errCode)
                val resultInfo = ResultSourceInfo()
                resultInfo.source = sourceInfo.source
                resultInfo.errorCode = sourceInfo.errorCode
                resultInfo.errorMsg = sourceInfo.errorMsg
                callbackFailed(errorCode, errMsg, null, resultInfo)
            }
        })
    }

    /**
     * Reports two flags: whether the SDK claims support, and whether any of three listed packages
     * is installed on the device.
     */
    private fun trackSignSupport(
        context: Context,
        signChannel: String?,
        platformType: String,
        isSdkSupport: Boolean
    ) {
        // This is 1 if any of the three packages is installed and 0 otherwise. The checks stop at
        // the first installed one.
        val hbSupportPay = run {
            if (AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.aweme")
                || AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.aweme.lite")
                || AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.live")
            ) 1 else 0
        }
        val providerMap = LinkedHashMap<String, String>()
        // A null signChannel is sent as an empty string, so every key is always present.
        providerMap["signChannel"] = signChannel ?: ""
        providerMap["platformType"] = platformType
        providerMap["sdkSupportPay"] = if (isSdkSupport) "1" else "0"
        providerMap["hbSupportPay"] = if (hbSupportPay == 0) "0" else "1"
        // The data is sent as a "signCheckSupport" event with source "Native" and the two other
        // arguments left null.
        PayBaseUbt.trackPayFunc(
            "Native",
            null,
            null,
            "signCheckSupport",
            providerMap
        )
    }

}
