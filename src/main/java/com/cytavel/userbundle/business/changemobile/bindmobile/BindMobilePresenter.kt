/*
 * Binds a new mobile number to the logged-in account and handles every server answer to that
 * request. bindMobile sends the request in a coroutine. On success it merges the returned
 * credentials into the stored login info, restarts the networking connection with them, tracks an
 * event, broadcasts the new number and then either checks the account status or closes the view.
 * Failure codes are routed to tracking, to a rebind page, or to identity verification followed by
 * a retry with an auth token. confirmOldMobile reads the same stored login info, which is kept in
 * the "sp_user_login_success_userinfo" preferences under "user_login_success_userinfo".
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent

import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.manager.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.observer.ApiObserver
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.changemobile.ChangeMobileApi
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.confirmphone.ConfirmPhoneApi
import com.cytavel.userbundle.business.confirmphone.model.api.ConfirmOldMobileBindAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.contract.account.AccountPresenter
import com.cytavel.userbundle.business.menu.MineInfoApi
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.url.BundleManager
import com.cytavel.userbundle.utils.UserUtils2

import kotlinx.coroutines.launch

/**
 * @Description 绑定手机号
 */
class BindMobilePresenter(context: Context, view: BindMobileContract.View2) :TokenInvalidPresenter(context, view), BindMobileContract {

    /**
     * Keeps the constructor's View2 as a public property so the loading, message and finish calls
     * below go to the screen that created the presenter.
     */
    val view = view

    /**
     * Built only when a ZMXY free-login status check is first needed, and it reuses this
     * presenter's context and view.
     */
    private val loginPresenter by lazy {
        AccountPresenter(context, view)
    }

    /**
     * The mobile and code are wrapped into one ChangeMobileBindAction, which requestBind may
     * change and send again after identity verification.
     */
    override fun bindMobile(mobile: String?, code: String?, isNeedCheckZmFree: Boolean) {
        requestBind(ChangeMobileBindAction(mobile, code), isNeedCheckZmFree)
    }

    /**
     * The number is passed through to confirmOldMobileBind with no check of its own.
     */
    override fun confirmOldMobile(bindPhone: String?, code: String?) {
        confirmOldMobileBind(bindPhone, code)
    }

    /**
     * Called again by verifyAndBind with the same request object, so a retry keeps the mobile, the
     * code and the newly set authToken.
     */
    private fun requestBind(request: ChangeMobileBindAction, isNeedCheckZmFree: Boolean) {
        // The loader is hidden straight after the await, before any branch runs, so no outcome
        // leaves it showing.
        view.showLoading()
        coroutine.launch {
            val resp = ServiceFactory2.create(ChangeMobileApi::class.java)
                    .bindNewMobile(request)
                    .awaitHiResponse()
            view.hideLoading()
            // When the response is neither a success nor an API failure, no branch runs and only
            // the hidden loader shows that the request ended.
            if (resp.isSuccess) {
                // Saving runs before the connection restart so the restart uses the merged token
                // and key, and the returned object carries the requested mobile.
                val loginInfo = saveLoginInfoLocal(resp.data, request.mobile)
                // The persistent connection is restarted with the new guid, token and key plus
                // this device's client id.
                CKNetworkingHelper.start(
                    context,
                    false,
                    NetData().setGuid(loginInfo.guid)
                        .setClientId(DeviceUtils2.getClientId(context))
                        .setToken(loginInfo.token)
                        .setKey(loginInfo.key),
                    TcpInfo().apply {
                        // The TCP server and port come from the current bundle configuration and
                        // are read again on every successful bind.
                        tcpServer = BundleManager.getInstance().bundle.tcpServer
                        tcpPort = BundleManager.getInstance().bundle.tcpPort
                    }
                )
                // Tracking runs before onBindSuccess, which may finish the view.
                reportEvent("usr_rebind_result_success")
                onBindSuccess(loginInfo, isNeedCheckZmFree)
            } else if (resp.isApiFailed) {
                when (resp.code) {
                    // A wrong code and an occupied number are both tracked first, then shown
                    // through the base class's generic failure handling.
                    107 -> {
                        reportEvent("usr_wrong_code")
                        super.onApiFailed(resp.code, resp.msg)
                    }
                    100 -> {
                        reportEvent("usr_account_recovery_rebind_result_occupation")
                        super.onApiFailed(resp.code, resp.msg)
                    }
                    // 手机号已被其他账号占用,需要进一步校验
                    7003 -> {
                        // On this code the response data is read for the current and occupying
                        // account ids instead of login credentials.
                        reportEvent("usr_rebind_result_need_check")
                        // A null body still opens the rebind page, with both uids passed as null.
                        val zmResult = resp.data
                        // The empty strings, "6" and 0 are positional arguments of openRebindPage,
                        // passed as they stand.
                        UserUtils2.openRebindPage(
                            context,
                            zmResult?.currentUid,
                            zmResult?.occupiedUid,
                            "",
                            request.mobile,
                            request.code,
                            "",
                            "6",
                            0,
                            "",
                            request.authToken
                        )
                    }
                    // 需要先完成身份验证再重新绑定
                    6005 -> {
                        // The auth URL and token come from the failure response body;
                        // verifyAndBind checks both before using them.
                        val accountInfo = resp.data
                        verifyAndBind(accountInfo?.authUrl, accountInfo?.authToken, request.mobile, request, isNeedCheckZmFree)
                    }
                    else -> {
                        // Every other code goes to the base class with the server's code and
                        // message.
                        super.onApiFailed(resp.code, resp.msg)
                    }
                }
            }
        }
    }

    /**
     * The given value fills both the third and the fourth argument of ExposeEvent, under the fixed
     * "usr" and "usr_online_rebind" values.
     */
    private fun reportEvent(value: String) {
        val exposeEvent = ExposeEvent("usr", "usr_online_rebind", value, value, 1)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * The retry is recursive: a verification that passes re-enters requestBind, so a second 6005
     * answer would start verification again.
     */
    private fun verifyAndBind(authUrl: String?, authToken: String?, mobile: String?, request: ChangeMobileBindAction, isNeedCheckZmFree: Boolean) {
        // An auth URL or auth token that is null or empty shows the generic change-mobile failure
        // message and makes no verification attempt.
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            // For example, a first request answered with code 6005 and an authToken leads here;
            // the returned token is then stored on the request and the bind is sent again.
            VerifyLoginHelper.verifyIdentity(context, authUrl, authToken, mobile, { token ->
                request.authToken = token
                requestBind(request, isNeedCheckZmFree)
            }, {
                // A failed verification only shows a message; the request is not sent again.
                view.showMessage(getString(R.string.user_string_account_verify_fail))
            })
        } else {
            view.showMessage(getString(R.string.change_mobile_fail))
        }
    }

    private fun confirmOldMobileBind(bindPhone: String?, code: String?) {
        // Reads the login info that saveLoginInfoLocal and the login flow write to the same key.
        val preferences = PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo")
        val infoString = preferences.getString("user_login_success_userinfo")
        // Stored info that is missing or does not parse ends the call at once, before the loader
        // is shown, so the screen gets no feedback.
        val loginInfo = JsonUtils2.fromJson(infoString, LoginInfo::class.java) ?: return
        view.showLoading()
        coroutine.launch {
            val confirmResponse =
                    ServiceFactory2.create(ConfirmPhoneApi::class.java)
                            .confirmOldBind(ConfirmOldMobileBindAction(bindPhone, CollectionUtils2.encode(loginInfo.aliMobile), code))
                            .awaitHiResponse()
            view.hideLoading()
            if (confirmResponse.isSuccess) {
                // A success leads to the status check for ZMXY free logins and to closing the
                // screen otherwise; unlike onBindSuccess there is no caller flag.
                if (UserUtils2.isZmxyFreeLogin(loginInfo)) {
                    loginPresenter.checkAccountStatus(2, loginInfo.zmxyFreeResult, null)
                } else {
                    view.finish()
                }
            } else if (confirmResponse.isApiFailed) {
                // API failures show only the server message here and do not go through the base
                // failure handling.
                view.showMessage(confirmResponse.msg)
            }
        }
    }

    /**
     * Merges, persists and returns the login info after a successful bind; requestBind then uses
     * the returned object for the connection and onBindSuccess.
     */
    private fun saveLoginInfoLocal(loginInfo: LoginInfo, mobile: String?): LoginInfo {
        val preferences = PreferenceHelper.getPreferences(context, "sp_user_login_success_userinfo")
        val oldInfoStr = preferences.getString("user_login_success_userinfo")
        // When stored info exists, only token, key and ticket are copied from the server response
        // and every other stored field is kept; otherwise the server object is used as a whole.
        val savedLoginInfo = JsonUtils2.fromJson(oldInfoStr, LoginInfo::class.java)?.apply {
            token = loginInfo.token
            key = loginInfo.key
            ticket = loginInfo.ticket
        } ?: loginInfo
        // The mobile comes from the request and not from the server, so the broadcast in
        // onBindSuccess carries the number the user entered.
        savedLoginInfo.mobile = mobile
        val json = JsonUtils2.toJson(savedLoginInfo)
        preferences.putString("user_login_success_userinfo", json)
        // The same JSON and mobile are written to the user database as well as to preferences, so
        // both stores hold the same values.
        AccountManager.getInstance().userDb.setLoginInfo(json)
        AccountManager.getInstance().userDb.setMobile(mobile)
        // Any exception thrown while starting the profile request is swallowed, so the merged info
        // is still returned and the bind flow goes on.
        try {
            loadMineInfo(savedLoginInfo)
        } catch (e: Exception) {
        }
        return savedLoginInfo
    }

    private fun onBindSuccess(loginInfo: LoginInfo, isNeedCheckZmFree: Boolean) {
        HMUIToast.toastSuccess(context, getString(R.string.change_mobile_success))
        // The new mobile is sent as the "newMobile" extra of a local broadcast, so only receivers
        // in this app get it.
        val intent = Intent("com.talrelia.mobile.change")
        intent.putExtra("newMobile", loginInfo.mobile)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        // The status check runs only when the caller asked for it and the login is a ZMXY free
        // login; every other case closes the screen.
        if (isNeedCheckZmFree && UserUtils2.isZmxyFreeLogin(loginInfo)) {
            loginPresenter.checkAccountStatus(2, loginInfo.zmxyFreeResult, null)
        } else {
            view.finish()
        }
    }

    override fun isDestroy(): Boolean {
        // With no lifecycle owner the base class decides; with one, only the DESTROYED state
        // counts as destroyed.
        return lifecycleOwner?.let { it.lifecycle.currentState == Lifecycle.State.DESTROYED }
                ?: super.isDestroy()
    }

    /**
     * Runs without waiting for a result: the profile arrives later, after saveLoginInfoLocal has
     * returned.
     */
    private fun loadMineInfo(loginInfo: LoginInfo) {
        // The result is observed on the main thread, and it is handled by
        // MineInfoCallback.
        ServiceFactory2.create(MineInfoApi::class.java).getMineInfo(MineInfoAction())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(MineInfoCallback(loginInfo))
    }

    /**
     * Inner, so it reads the presenter's context; the presenter is also handed to ApiObserver.
     */
    inner class MineInfoCallback(val loginInfo: LoginInfo) : ApiObserver<MineInfo>(this@BindMobilePresenter) {
        /**
         * The base success handling runs first, then the merged login info and the fetched profile
         * are added to the stored accounts and saved as the current account.
         */
        override fun onApiSuccess(data: MineInfo) {
            super.onApiSuccess(data)
            AccountStorage.addAccount(context, loginInfo, data)
            AccountStorage.saveCurrentAccount(context, loginInfo, data)
        }
    }
}
