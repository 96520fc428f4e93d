/*
 * Opens a WeChat mini program through the MiniProgramService from the Router when WeChat is
 * installed, and otherwise shows a toast. Any exception thrown here is caught and logged,
 * including a miniprogramType that is not numeric.
 */
package com.cytavel.userbundle.business.unreadmessage.utils

import android.content.Context
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.platform.service.common.miniprogram.MiniProgramService
import com.cytavel.router.Router
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils

object MiniProgramLauncher {

    fun launchMiniProgram(context: Context, programId: String?, path: String?, miniprogramType: String? = "0") {
        try {
            if (ThirdPartyAppUtils.isWechatInstalled(context)) {
                programId?.let { programId ->
                    val router = Router.getService(MiniProgramService::class.java)
                    // A null programId skips the launch with no message. A null path is sent as an
                    // empty string and a null type as 0.
                    router?.launchMiniProgram(context, programId, path ?: "", miniprogramType?.toInt() ?: 0)
                }
            } else {
                HMUIToast.toast(context, "安装微信后才可以开启~")
            }
        } catch (e:Exception) {
            Logger2.e(e.toString())
        }
    }
}
