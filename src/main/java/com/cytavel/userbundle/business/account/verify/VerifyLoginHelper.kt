/*
 * Helps log a user in after an identity check. verifyIdentity starts an IdentityVerifySession and
 * reduces its callback to either a success that carries a non-empty token or a bare failure.
 * verifyLogin sends that token to the verify-login endpoint. It adds an ssid and, when a context
 * is given, the device client id. As a suspend call, it returns the awaited response.
 */
package com.cytavel.userbundle.business.account.verify

import android.content.Context
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.identityverify.IdentityVerifySession
import com.cytavel.identityverify.VerifyCallback
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2

/**
 *
 * 描述:      身份核验及核验登录工具
 *
 */
object VerifyLoginHelper {

    const val LOGIN_VERIFY_CODE = 6005


    @JvmStatic
    fun verifyIdentity(
        context: Context,
        url: String,
        authToken: String,
        token: String?,
        success: (token: String) -> Unit,
        fail: () -> Unit
    ) {

        // A null token is passed to the session as an empty string.
        IdentityVerifySession.start(
            context,
            url,
            authToken,
            token ?: "",
            object : VerifyCallback {
                override fun onSuccess(s: String?) {
                    // A success with a null or empty token counts as failure, so success only ever
                    // receives non-empty text.
                    if (s.isNullOrEmpty()) {
                        fail()
                    } else {
                        success(s)
                    }
                }

                override fun onFail(s: String?) {
                    fail()
                }
            })
    }

    /**
     * 请求核验登录
     * @param requestToken 核验后得到的token
     * @return 异常在调用位置捕获
     */
    suspend fun verifyLogin(requestToken: String?, context: Context? = null): HiResponse<LoginInfo> {
        val bLoginRequest = EntityVerifyLoginRequest(requestToken)
        // The ssid is requested even when context is null. clientId is set only when a context
        // exists and otherwise keeps the request's own value.
        bLoginRequest.ssid = UserUtils2.getOrCreateSsid(context)
        if (context != null) {
            bLoginRequest.clientId = DeviceUtils2.getClientId(context)
        }
        return ServiceFactory2.create(UserLoginApi::class.java).requestEntityVerifyLogin(bLoginRequest).awaitHiResponse()
    }

}
