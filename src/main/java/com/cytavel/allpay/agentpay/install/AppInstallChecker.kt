/*
 * Decides whether a payment app must be installed before paying, and if so asks the third-party
 * pay library whether it is. checkAppInstall filters by the appInstallPay flag and a fixed channel
 * list. checkInstalledPlatform then maps the channel code to a platform name, looks up the
 * integrated platform and queries it. Results are a Triple of (passed, error code, tip): all nulls
 * means "not checked", and false carries NOT_INSTALL_APP with the inherited install tip.
 */
package com.cytavel.allpay.agentpay.install

import android.app.Activity
import com.cytavel.allpay.agentpay.channel2.ChannelNameMapper
import com.cytavel.allpay.agentpay.contanst.PrePayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.InstallExtendInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.thirdpartypay.HelloThirdPartyPay

/**
 * 检查 APP 是否安装。
 */
class AppInstallChecker : InstallTipProvider() {

    /**
     * Channel codes whose installation is checked; any other code is skipped even when the flag
     * asks for a check.
     */
    private val channelCodes = mutableListOf<String>().apply {
        add(PayTypeEnum.ALI_PAY.channelCode)
        add(PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode)
        add(PayTypeEnum.HUABEI_PAY.channelCode)
        add(PayTypeEnum.HUABEIPRE_PAY.channelCode)
        add(PayTypeEnum.ALI_NO_PWD_PAY.channelCode)
        add(PayTypeEnum.HUABEI_MONTH_PAY.channelCode)
        add(PayTypeEnum.HUABEI_AUTO_PAY.channelCode)
        add(PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode)
        add(PayTypeEnum.HELLO_MONTH.channelCode)
        add(PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode)
        add(PayTypeEnum.BOC_BANK_PAY.channelCode)
        add(PayTypeEnum.CMB_PAY.channelCode)
        add(PayTypeEnum.CCB_BANK_PAY.channelCode)
    }

    fun checkAppInstall(
        activity: Activity,
        channelCode: String,
        info: InstallExtendInfo?
    ): Triple<Boolean?, Int?, String?> {
        val appInstallPayType = info?.appInstallPay
        // 仅 appInstallPay 为 2 时才检查
        if (appInstallPayType == null || appInstallPayType != 2) {
            PayLogger.info("checkAppInstallByService appInstallPayType=$appInstallPayType 不用检查")
            return Triple(null, null, null)
        }

        if (!channelCodes.contains(channelCode)) {
            PayLogger.info("checkAppInstallByService channelCode=$channelCode 不用检查")
            return Triple(null, null, null)
        }

        return checkInstalledPlatform(activity, channelCode)
    }

    private fun checkInstalledPlatform(activity: Activity, channelCode: String): Triple<Boolean?, Int?, String?> {
        val platformType = ChannelNameMapper.toChannelName(channelCode)
        // A channel code with no platform name mapped is skipped, not failed.
        if (platformType.isNullOrEmpty()) {
            PayLogger.warn("检查支付APP是否安装 $channelCode 未知支付类型 不用检查")
            return Triple(null, null, null)
        }

        val funcPay = HelloThirdPartyPay.getPlatform<Any>(activity, platformType)
        // A null platform means the pay library has no such channel integrated, which is also
        // treated as not checked.
        if (funcPay == null) {
            PayLogger.warn("检查支付APP是否安装 $channelCode platformType=$platformType 没有集成支付渠道不用检查")
            return Triple(null, null, null)
        }

        val isAppInstall = funcPay.isAppInstall()
        PayLogger.info("检查支付APP是否安装 $channelCode platformType=$platformType isAppInstall=$isAppInstall")

        // Only an explicit false fails; a true or null answer is passed back with no error code or
        // tip.
        return if (isAppInstall == false) {
            Triple(false, PrePayErrorTypes.NOT_INSTALL_APP.errorCode, getInstallTip(platformType))
        } else {
            Triple(isAppInstall, null, null)
        }
    }
}
