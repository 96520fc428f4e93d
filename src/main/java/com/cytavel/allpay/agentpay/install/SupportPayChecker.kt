/*
 * Checks whether the device can actually pay through a channel, for a fixed set of channel codes.
 * checkSupportPay filters the code, then checkPlatformSupportPay maps it to a platform name and
 * takes one of two paths. WECHAT and WX_LKL ask the handler from PayHandlerFactory whether it is
 * ready, while other platforms ask the third-party pay library's platform for isSupportPay. It
 * returns the same (passed, error code, tip) Triple as the install check, with all nulls meaning
 * not checked. For DY_PAY it also sends a tracking event comparing the library's answer with
 * locally installed packages.
 */
package com.cytavel.allpay.agentpay.install

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.agentpay.PayHandlerFactory
import com.cytavel.allpay.agentpay.channel2.ChannelNameMapper
import com.cytavel.allpay.agentpay.contanst.PrePayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.paycommon.util.AppInstallUtil
import com.cytavel.thirdpartypay.HelloThirdPartyPay

/**
 * 检查第三方「支付能力」支持。
 */
class SupportPayChecker : InstallTipProvider() {

    fun checkSupportPay(
        activity: Activity,
        channelCode: String?
    ): Triple<Boolean?, Int?, String?> {
        // Only these channel codes are checked; any other code returns all nulls, which the facade
        // treats as passed.
        if (channelCode != PayTypeEnum.ABC_BANK_PAY.channelCode
            && channelCode != PayTypeEnum.DY_PAY.channelCode
            && channelCode != PayTypeEnum.DY_PAY_AND_SIGN.channelCode
            && channelCode != PayTypeEnum.DY_SIGN_IN_PAY.channelCode
            && channelCode != PayTypeEnum.DY_SIGN_MIX.channelCode
            && channelCode != PayTypeEnum.CUQ_NO_PWD_PAY.channelCode
            && channelCode != PayTypeEnum.UPCQP_PAY.channelCode
            && channelCode != PayTypeEnum.WECHAT_PAY.channelCode
            && channelCode != PayTypeEnum.WX_PAY_AND_SIGN.channelCode
            && channelCode != PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode
        ) {
            return Triple(null, null, null)
        }
        return checkPlatformSupportPay(activity, channelCode)
    }

    private fun checkPlatformSupportPay(
        activity: Activity,
        channelCode: String?
    ): Triple<Boolean?, Int?, String?> {
        val platformType = ChannelNameMapper.toChannelName(channelCode)
        if (platformType.isNullOrEmpty()) {
            return Triple(null, null, null)
        }

        // 微信 / 微信拉卡拉走 BasePay.isReady() 检查
        if ("WECHAT" == platformType || "WX_LKL" == platformType) {
            // No handler for the code means the check is skipped rather than failed.
            val basePay = PayHandlerFactory.createPayHandler(activity, channelCode)
                ?: return Triple(null, null, null)
            return if (!basePay.isReady()) {
                Triple(false, PrePayErrorTypes.NOT_INSTALL_APP.errorCode, getInstallTip(platformType))
            } else {
                Triple(true, null, null)
            }
        }

        val funcPay = HelloThirdPartyPay.getPlatform<Any>(activity, platformType)
        if (funcPay == null) {
            // 未集成该支付渠道，不检查
            return Triple(null, null, null)
        }

        val isSupportPay = funcPay.isSupportPay
        // The event is sent before the result is built, so it is recorded for both supported and
        // unsupported outcomes.
        if (platformType == "DY_PAY") {
            trackSupportPay(activity, channelCode, platformType, isSupportPay)
        }

        return if (!isSupportPay) {
            Triple(false, PrePayErrorTypes.NOT_INSTALL_APP.errorCode, getInstallTip(platformType))
        } else {
            Triple(true, null, null)
        }
    }

    private fun trackSupportPay(context: Context, channelCode: String?, platformType: String, sdkSupportPay: Boolean) {
        // True if any of the three packages is installed; the checks stop at the first match.
        val isInstallTikTok = AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.aweme") ||
            AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.aweme.lite") ||
            AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.live")

        val props = mutableMapOf<String, String?>().apply {
            put("channelCode", channelCode)
            put("platformType", platformType)
            put("sdkSupportPay", if (sdkSupportPay) "1" else "0")
            put("hbSupportPay", if (isInstallTikTok) "1" else "0")
        }
        // Null values such as a missing channelCode are sent as empty strings.
        com.cytavel.allpay.base.ubt.PayBaseUbt.trackPayFunc("Native", null, null, "payCheckSupport", props.mapValues { it.value.orEmpty() })
    }
}
