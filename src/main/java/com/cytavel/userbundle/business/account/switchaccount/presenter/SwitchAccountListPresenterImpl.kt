/*
 * Switches the signed-in user to a saved account. switchAccount hands the saved LoginInfo to
 * checkTokenAndLogin, which asks the server whether its token is still valid. If it is, logout
 * runs the logout command, and that command's finish callback passes the LoginInfo to the shared
 * LoginPresenter. If the server rejects the token, the account is removed from AccountStorage and
 * LoginActivity opens. A null record or an empty token opens LoginActivity without any request.
 * The other two actions only start the login screen or the account-management screen.
 */
package com.cytavel.userbundle.business.account.switchaccount.presenter

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.userbundle.business.account.switchaccount.ManageAccountActivity
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.business.login.model.api.AppCheckToken
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.order.AmountParser
import com.cytavel.userbundle.business.unreadmessage.UnreadBadgeManager
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch

class SwitchAccountListPresenterImpl(context: Context,
                                     val view: SwitchAccountListPresenter.SwitchAccountListView) : BasePresenter(context, view),
        SwitchAccountListPresenter {

    /**
     * Created on first access, which the init block triggers, so the jump listener is set before
     * any switch reaches login.
     */
    private val loginPresenter: LoginPresenter by lazy { LoginPresenter(context, view) }

    init {
        loginPresenter.setJumpListener { logoutAndGoHome(context) }
    }

    override fun openLogin() {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("loginType", "switchAccount")
        context.startActivity(intent)
    }

    override fun openManageAccounts() {
        ManageAccountActivity.launch(context)
    }

    override fun switchAccount(loginInfo: LoginInfo?) {
        checkTokenAndLogin(loginInfo)
    }

    private fun checkTokenAndLogin(loginInfo: LoginInfo?) {
        // No request is made here: the user is told the login has expired and is sent to login,
        // and the stored entry is kept.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.token)) {
            view.showMessage("当前登录信息已失效，请重新登录")
            LoginActivity.startWithTokenState(context, true)
            return
        }

        // Loading is hidden as soon as the response arrives, before the result is checked, so both
        // outcomes go on without it.
        view.showLoading()
        coroutine.launch {
            val clientId = DeviceUtils2.getClientId(context)
            // The request carries the saved token and checkSn together with this device's client
            // id, the current city code and an ssid.
            val request = AppCheckToken(loginInfo.token, LocationManager.getInstance().cityCode2, loginInfo.checkSn).apply {
                this.clientId = clientId
                ssid = UserUtils2.getOrCreateSsid(context)
            }
            val result = ServiceFactory2.getService(UserLoginApi::class.java)
                .requestAppCheckToken(request)
                .awaitHiResponse()

            view.hideLoading()

            // Only code 0 with checkTokenResult true counts as valid; any other code, or a false
            // or null result, goes to the else branch.
            if (result.code == 0 && result.data!!.checkTokenResult == true) {
                view.showMessage("登录成功")
                switchToAccount(loginInfo)
            } else {
                view.showMessage("当前登录信息已失效，请重新登录")
                // The account is removed by guid, so later reads of the stored list no longer
                // return it.
                AccountStorage.removeAccount(context, loginInfo)
                LoginActivity.startWithTokenState(context, true)
            }
        }
    }

    private fun switchToAccount(loginInfo: LoginInfo?) {
        logout(loginInfo)
    }

    /**
     * The saved LoginInfo reaches loginPresenter only from onLogoutFinish, so logging in always
     * follows a finished logout.
     */
    private fun logout(loginInfo: LoginInfo?) {
        val logoutCommand = LogoutCommand(context, object : LogoutContract.LogoutCallback {
            override fun onLogoutFinish() {
                // The logout broadcast, the AmountParser warm-up and the unread badge reset all
                // run before login starts.
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("com.cytavel.logout.action"))
                AmountParser.warmUp()
                UnreadBadgeManager.resetUnreadCounts()
                loginPresenter.login(5, loginInfo)
            }

            override fun isDestroy(): Boolean {
                return false
            }

            // If logout fails, no login is attempted and the user is shown the failure message.
            override fun onFailed(errorCode: Int, msg: String) {
                view.showMessage(msg)
            }
        })
        logoutCommand.execute()
    }

    /**
     * Jump listener target: finishes the activities tracked by ActivityStack, then opens the
     * /app/home route.
     */
    private fun logoutAndGoHome(context: Context) {
        ActivityStack.getInstance().finishAll()
        Router.createPathRequest(context,"/app/home").start()
    }


}
