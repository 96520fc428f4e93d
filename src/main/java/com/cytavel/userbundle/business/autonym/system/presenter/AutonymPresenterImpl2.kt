/*
 * Drives the real-name screen with three network calls, each run the same way: show loading,
 * launch on the presenter's coroutine scope, await the response, hide loading, then stop if the
 * view is gone or inactive. Success and API failure are handled separately, and a response that is
 * neither is ignored. loadUserInfo feeds the view, openAutonymPage gates the real-name page on
 * checkCanRename, and unbindRiskNumber tears down the login state and records the outcome in
 * AutonymHelper.
 */
package com.cytavel.userbundle.business.autonym.system.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.status.model.api.SecondaryNumberWithRiskUnbindAction
import com.cytavel.userbundle.business.autonym.system.AutonymActivity
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenter.AutonymView
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper
import com.cytavel.userbundle.business.identityinfo.api.DesensitizationApi
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.order.AmountParser
import com.cytavel.userbundle.business.unreadmessage.UnreadBadgeManager
import com.cytavel.userbundle.gateway.ServiceFactory2
import kotlinx.coroutines.launch

class AutonymPresenterImpl2(context: Context, view: AutonymView?) : BasePresenter(context, view),
    AutonymPresenter {
    private var view: AutonymView? = view
    /**
     * Sent only as the openType extra when AutonymActivity is started.
     */
    private val requestCode = 1007
    override fun loadUserInfo() {
        view?.showLoading()
        coroutine.launch {
            val request = GetUserInfoDesensitizationAction()
            val userInfoResp = ServiceFactory2.create(DesensitizationApi::class.java)
                .getDesensitizedInfo(request)
                .awaitHiResponse()
            view?.hideLoading()
            // hideLoading runs before this check, so the indicator is cleared even when the result
            // is then dropped for an inactive view.
            if (view?.isViewActive() != true) {
                return@launch
            }

            if (userInfoResp.isSuccess) {
                val data = userInfoResp.data
                // Missing fields become empty strings, except certificateType, which stays null
                // when absent.
                view?.showUserInfo(
                    data?.realName ?: "",
                    data?.personalId ?: "",
                    data?.certificateTypeName ?: "",
                    data?.certificateType
                )
            } else if (userInfoResp.isApiFailed) {
                // On an API failure the name, id and type name are cleared, but certificateType is
                // still taken from any data the response carries.
                view?.showUserInfo("", "", "", userInfoResp.data?.certificateType)
            }
        }
    }

    override fun openAutonymPage(
        realName: String,
        personalId: String,
        certificateTypeName: String?,
        certificateType: Int?
    ) {
        view?.showLoading()
        coroutine.launch {

            val result =
                ServiceFactory2.create(AutonymApi::class.java)
                    .checkCanRename(AutonymCanRenameAction())
                    .awaitHiResponse()
            view?.hideLoading()
            if (view?.isViewActive() != true) {
                return@launch
            }

            // The page opens only when checkCanRename succeeds, and the given values are forwarded
            // unchanged as extras.
            if (result.isSuccess) {
                val openData = Bundle()
                openData.putInt("openType", requestCode)
                openData.putString("realName", realName)
                openData.putString("personalId", personalId)
                // A null type name or type leaves its key out of the bundle entirely rather than
                // storing a placeholder.
                if (certificateTypeName != null) {
                    openData.putString("certificateTypeName", certificateTypeName)
                }

                if (certificateType != null) {
                    openData.putInt("certificateType", certificateType)

                }
                AutonymActivity.start(context, openData)
            } else if (result.isApiFailed) {
                // A failure without a message shows nothing, and the loading indicator is already
                // gone.
                result.msg?.let {
                    view?.showError4(it)
                }
            }
        }
    }

    override fun unbindRiskNumber() {
        view?.showLoading()

        coroutine.launch {
            val req = SecondaryNumberWithRiskUnbindAction()
            // The current account's userNewId is read from AccountManager inside the coroutine,
            // just before the request is sent.
            req.userNewId = AccountManager.getInstance().userInfo.userNewId
            val response =
                ServiceFactory2.create(AutonymApi::class.java)
                    .unbindSecondaryNumber(req)
                    .awaitHiResponse()
            view?.hideLoading()
            if (view?.isViewActive() != true) {
                return@launch
            }

            if (response.isSuccess) {
                //清除登录态，然后跳转到登录页面
                context?.run {
                    LogoutCommand(this, null).execute()
                    AccountStorage.updateAccount(this, AutonymHelper.getAccountInfo())
                    AmountParser.warmUp()
                    UnreadBadgeManager.resetUnreadCounts()
                    LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(Intent("com.cytavel.logout.action"))
                    LoginActivity.startWithTokenState(this, true)
                }
                // The flag is cleared after the teardown; on an API failure it is set to true, and
                // any other outcome leaves it unchanged.
                AutonymHelper.setUnbindFailed(false)
            } else if (response.isApiFailed) {
                AutonymHelper.setUnbindFailed(true)
                response.msg?.let {
                    view?.showError4(it)
                }
            }

        }
    }

    override fun onCreate() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    override fun onLowMemory() {
    }
}
