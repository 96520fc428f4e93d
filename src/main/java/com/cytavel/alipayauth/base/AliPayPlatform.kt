package com.cytavel.alipayauth.base

import android.content.Context
import android.os.Bundle
import com.cytavel.aliauth.AliAuthManager
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.base.BasePlatform

/**
 * The wallet app's sign-in as a third-party auth platform ("ALIPAY"): the order string goes to
 * AliAuthManager, whose grant result (an AliAuthResultModel carrying the auth code) is handed to
 * the listener; a refused or failed grant reports its result status and memo.
 */
@ThirdPartyAuthService(name = "ALIPAY")
class AliPayPlatform(context: Context, config: PlatformConfig) : BasePlatform<Any>(context, config) {

    override fun init(context: Context) {
    }

    override fun startAuth(context: Context, bundle: Bundle?, authListener: AuthListener<Any>) {
        startAuth(context, AliPayAuthInfo().apply { setOrderInfo(bundle?.getString("orderInfo")) }, authListener)
    }

    fun startAuth(context: Context, authInfo: AliPayAuthInfo, authListener: AuthListener<Any>) {
        val manager = AliAuthManager(context)
        manager.setGrantListener(object : IAuthGrantListener {
            override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
                authListener.onSuccess(aliAuthResultModel)
            }

            override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
                authListener.onFailed(aliAuthResultModel.resultStatus ?: "", aliAuthResultModel.memo ?: "")
            }
        })
        manager.startAuth(AuthOrderInfo().apply { orderInfo = authInfo.getOrderInfo() })
    }
}
