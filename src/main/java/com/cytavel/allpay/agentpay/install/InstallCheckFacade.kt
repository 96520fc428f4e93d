/*
 * Runs the install check and then the pay-support check for one channel, stopping at the first
 * explicit false and otherwise reporting success.
 */
package com.cytavel.allpay.agentpay.install

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PrePayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.InstallExtendInfo

/**
 * 支付安装检测门面：串联 [AppInstallChecker] 与 [SupportPayChecker]。
 */
object InstallCheckFacade {

    fun checkInstall(
        context: Activity,
        channelCode: String?,
        info: InstallExtendInfo?
    ): Triple<Boolean?, Int?, String?> {
        if (channelCode.isNullOrEmpty()) {
            return Triple(false, PrePayErrorTypes.PARAMS_ERROR.errorCode, PrePayErrorTypes.PARAMS_ERROR.errorMsg)
        }

        // Each call creates fresh checkers, each building its own tip map. A skipped check (first
        // value null) falls through like a pass, so a channel neither checker covers ends as
        // (true, null, null).
        val appTriple = AppInstallChecker().checkAppInstall(context, channelCode, info)
        if (appTriple.first == false) return appTriple

        val payTriple = SupportPayChecker().checkSupportPay(context, channelCode)
        if (payTriple.first == false) return payTriple

        return Triple(true, null, null)
    }

    fun getInstallTip(platform: String): String {
        return InstallTipProvider().getInstallTip(platform)
    }
}
