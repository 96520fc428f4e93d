package com.cytavel.userbundle.remote.service.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.user.service.services.account.AccountService
import com.cytavel.user.service.services.account.mineInfo.MineInfoService
import com.cytavel.user.service.services.account.userinfo.UserInfoRemoteService
import com.cytavel.user.service.services.account.userinfo.callback.AuthRequestCallback
import com.cytavel.user.service.services.account.userinfo.callback.FzOpenCallback
import com.cytavel.user.service.services.account.userinfo.callback.SecurityPswStatusCallback
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCallback
import com.cytavel.userbundle.remote.service.userinfo.UserInfoService

/**
 * The account service other modules call (registered in the service loader and handed out by
 * UserServiceFactory): the logged-in state, the account's info and the "my" page info. The user's
 * authorisation code goes through the auth business (UserAuthInfoManager) and is not served here;
 * the calls without a server API in this module answer failure through their callbacks.
 */
class AccountServiceImpl : AccountService {

    override fun getUserAuthInfo(activity: Activity?, type: Int, callback: UserAuthCallback?) {
        getUserAuthInfo(activity, null, type, callback)
    }

    override fun getUserAuthInfo(activity: Activity?, ignoreAuthScene: String?, type: Int, callback: UserAuthCallback?) {
        callback?.onFail(CODE_UNSUPPORTED, MSG_UNSUPPORTED)
    }

    override fun requestAuth(callback: AuthRequestCallback?) {
        callback?.onFailure(CODE_UNSUPPORTED, MSG_UNSUPPORTED)
    }

    override fun cancelUserAuth(type: Int) {
    }

    override fun getUserInfoRemoteService(): UserInfoRemoteService = UserInfoService()

    override fun getMineInfo(): MineInfoService =
        com.cytavel.userbundle.remote.service.account.mineinfo.MineInfoService()

    override fun isLogin(): Boolean =
        !TextUtils.isEmpty(AccountManager.getInstance().userDBAccessor.token)

    override fun hasAliBcAuth(): Boolean = false

    override fun checkSecurityPswStatus(callback: SecurityPswStatusCallback?) {
        callback?.onFailure(CODE_UNSUPPORTED, MSG_UNSUPPORTED)
    }

    override fun openFzUrl(activity: Activity?, reqForm: String?, webView: WebView?, webViewClient: WebViewClient?,
                           webChromeClient: WebChromeClient?, callback: FzOpenCallback?) {
        callback?.onFailure(CODE_UNSUPPORTED, MSG_UNSUPPORTED)
    }

    override fun getSetSecurityPSWGuideDialog(context: Context?): Dialog? = null

    private companion object {
        const val CODE_UNSUPPORTED = -1
        const val MSG_UNSUPPORTED = "not supported"
    }
}
