/*
 * Drives the change-mobile flow: it sends bind, account-bind and cancel-rebind requests in
 * coroutines and turns the server's reply into the next step. A 6005 reply runs identity
 * verification, then re-sends the same request with the new token. A 7002 reply shows a "cannot
 * change" dialog, and a 7003 reply opens the rebind web page. On success a LogoutCommand runs
 * first, and its callback merges the new credentials into the stored login info, restarts the
 * long-lived connection, and then broadcasts the change or finishes the view. Only the ZM-free
 * check after success uses the lazily built AccountPresenter.
 */
package com.cytavel.userbundle.business.changemobile.bindmobile

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.ColorUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.NetData
import com.cytavel.corebundle.net.model.data.TcpInfo
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiSubscriber
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.changemobile.ChangeMobileApi
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.contract.account.AccountPresenter
import com.cytavel.userbundle.business.menu.MineInfoApi
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.url.BundleManager
import com.cytavel.userbundle.url.UrlUtils2
import com.cytavel.userbundle.utils.UserUtils2
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import java.net.URLEncoder

/**
 * Presenter behind BindMobileContract.View; every request shows the view's loading state and hides
 * it once a reply arrives, before any branch on the result.
 */
class BindMobilePresenter2(context: Context, val view: BindMobileContract.View) :
        TokenInvalidPresenter(context, view), BindMobileActions {

    companion object {
        const val ACTIVITY_URL = "https://link.rideapp.example/1rQ5r9"

        /**
         * Opened from the clickable tail of the hint text in the cannot-change dialog.
         */
        const val HELP_URL = "https://m.rideapp.example/h5-activity/latest/activity20210817094230185869.html"
    }

    /**
     * Kept as a separate Lazy so AccountPresenter is built only on first access, which happens
     * only in notifyChangeSuccess when the ZM-free check applies.
     */
    private val loginPresenterLazy = lazy { AccountPresenter(context, view) }

    private val loginPresenter: AccountPresenter by loginPresenterLazy

    /**
     * The first attempt carries no auth token; helloMobile and aliMobile are only carried along
     * for the verify, dialog and rebind branches of bindOffLine.
     */
    override fun bindMobile(phone: String?, helloMobile: String?, aliMobile: String?, code: String?, encryptUid: String?, isNeedCheckZmFree: Boolean) {
        bindOffLine(BindMobileForOffLineAction(phone, code, encryptUid), phone, helloMobile, aliMobile, isNeedCheckZmFree, encryptUid)
    }

    override fun cancelRebind(bindPhone: String?, code: String?, encryptUid: String?, needRebindMobile: String?) {
        cancelRebindNotice(bindPhone, code, encryptUid, needRebindMobile)
    }

    /**
     * Optional fields are overwritten only when non-null, so a first call keeps
     * AccountBindPhoneNumber's own defaults. verifyAccount re-enters here with the token it
     * obtains.
     */
    override fun bindMobileWithAccount(phone: String?, code: String?, encryptUid: String?, isNeedCheckZmFree: Boolean, accountBindPhoneNumberType: String?, authToken: String?) {
        val request = AccountBindPhoneNumber(phone, code, encryptUid)
        if (accountBindPhoneNumberType != null) {
            request.accountBindPhoneNumberType = accountBindPhoneNumberType
        }
        if (authToken != null) {
            request.authToken = authToken
        }
        view.showLoading()
        coroutine.launch {
            val response = ServiceFactory2.create(ChangeMobileApi::class.java).bindPhoneNumber(request).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                if (response.data != null) {
                    // Logout must finish before the new credentials are saved; saveUserInfo runs
                    // before connectNetwork because the connection is built from the merged token
                    // and key.
                    val command: LogoutCommand = LogoutCommand(context, object : LogoutContract.LogoutCallback {
                        override fun onLogoutFinish() {
                            val info = saveUserInfo(response.data!!, request.mobile)
                            connectNetwork(info)
                            notifyChangeSuccess(info, isNeedCheckZmFree)
                            // Only this account-bind path closes every activity in ActivityStack;
                            // the offline path just finishes the view or runs the status check.
                            ActivityStack.getInstance().finishAll()
                        }

                        override fun onFailed(errCode: Int, msg: String) {
                            // A logout failure discards its own errCode and msg and is reported as
                            // a generic network error with code -1.
                            this@BindMobilePresenter2.onFailed(-1, context.resources.getString(R.string.network_error))
                        }

                        override fun isDestroy(): Boolean {
                            return false
                        }
                    })
                    command.execute()
                } else {
                    onFailed(-1, context.resources.getString(R.string.network_error))
                }
            } else if (response.isApiFailed) {
                // A 6005 reply can only start verification when it carries data, since the token
                // and verify URL come from it; without data it is a plain failure.
                if (6005 == response.code) { // 需要二次校验
                    if (response.data == null) {
                        onFailed(response.code, response.msg)
                        return@launch
                    }
                    val newAuthToken = response.data?.authToken
                    val verifyUrl = response.data?.authUrl
                    verifyAccount(phone, code, encryptUid, isNeedCheckZmFree, accountBindPhoneNumberType, newAuthToken, verifyUrl)
                } else {
                    onFailed(response.code, response.msg)
                }
            }
        }
    }

    private fun verifyAccount(phone: String?, code: String?, encryptUid: String?,
                              isNeedCheckZmFree: Boolean, accountBindPhoneNumberType: String?, authToken: String?, verifyUrl: String?) {
        // Both the URL and the token are needed to start verification. For example, a first call
        // without a token gets 6005 with token A; verification succeeds with token B, and
        // bindMobileWithAccount runs again with authToken = B.
        if (verifyUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_string_account_verify_fail))
            return
        }
        VerifyLoginHelper.verifyIdentity(context, verifyUrl, authToken, phone,
                { token -> bindMobileWithAccount(phone, code, encryptUid, isNeedCheckZmFree, accountBindPhoneNumberType, token) },
                { view.showMessage(getString(R.string.user_string_account_verify_fail)) }
        )
    }

    /**
     * Same verification step for the offline path. The callback builds a fresh
     * BindMobileForOffLineAction with the new token rather than mutating the one that failed.
     */
    private fun verifyAccountWithCheck(phone: String?, helloMobile: String?, aliMobile: String?, code: String?,
                                       isNeedCheckZmFree: Boolean, encryptUid: String?, authToken: String?, verifyUrl: String?) {
        if (verifyUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.user_string_account_verify_fail))
            return
        }
        VerifyLoginHelper.verifyIdentity(context, verifyUrl, authToken, phone,
                { token ->
                    val action = BindMobileForOffLineAction(phone, code, encryptUid).apply { this.authToken = token }
                    bindOffLine(action, phone, helloMobile, aliMobile, isNeedCheckZmFree, encryptUid)
                },
                { view.showMessage(getString(R.string.user_string_account_verify_fail)) }
        )
    }

    /**
     * Shared by bindMobile and the verified retry. A reply that is neither success nor an API
     * failure only hides the loading state.
     */
    private fun bindOffLine(request: BindMobileForOffLineAction,
                            phone: String?, helloMobile: String?, aliMobile: String?, isNeedCheckZmFree: Boolean, encryptUid: String?) {
        view.showLoading()
        coroutine.launch {
            val response = ServiceFactory2.create(ChangeMobileApi::class.java).bindMobileOffline(request).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) { // 换绑成功
                Logger.log("Login bindMobileForOffLine success , mobile:${request.mobile}")

                if (response.data != null) {
                    val command: LogoutCommand = LogoutCommand(context, object : LogoutContract.LogoutCallback {
                        override fun onLogoutFinish() {
                            val info = saveUserInfo(response.data!!, request.mobile)
                            connectNetwork(info)
                            notifyChangeSuccess(info, isNeedCheckZmFree)
                        }

                        override fun onFailed(errCode: Int, msg: String) {
                            this@BindMobilePresenter2.onFailed(-1, context.resources.getString(R.string.network_error))
                        }

                        override fun isDestroy(): Boolean {
                            return false
                        }
                    })
                    command.execute()
                } else {
                    onFailed(-1, context.resources.getString(R.string.network_error))
                }
            } else if (response.isApiFailed) {
                Logger.log("Login bindMobileForOffLine fail ,  mobile:${phone},code:${response.code},msg:${response.msg}")
                when (response.code) {
                    6005 -> { // 需要二次校验
                        val authToken = response.data?.authToken
                        val verifyUrl = response.data?.authUrl
                        // The original SMS code from the request is reused so the retried bind
                        // after verification matches the first one.
                        verifyAccountWithCheck(phone, helloMobile, aliMobile, request.code, isNeedCheckZmFree, encryptUid, authToken, verifyUrl)
                    }
                    7002 -> {
                        // 当前账号不支持换绑
                        showCannotChangeDialog(aliMobile)
                    }
                    7003 -> {
                        // 重绑场景
                        val currentUid = response.data?.currentUid
                        val occupiedUid = response.data?.occupiedUid
                        // request.authToken is null on a first attempt, or holds the verified
                        // token when this request came from verifyAccountWithCheck.
                        forwardToRebind(request, phone, helloMobile, aliMobile, isNeedCheckZmFree, currentUid, occupiedUid, encryptUid, request.code, request.authToken)
                    }
                    else -> {
                        onFailed(response.code, response.msg)
                    }
                }
            }
        }
    }

    private fun forwardToRebind(action: BindMobileForOffLineAction,
                                phone: String?, helloMobile: String?, aliMobile: String?, isNeedCheckZmFree: Boolean,
                                currentUid: String?, occupiedUid: String?,
                                encryptUid: String?, code: String?, authToken: String?) {
        // Only the uid pair, encryptUid, phone, code and token reach the rebind page.
        startRebindPage(currentUid, occupiedUid, encryptUid, phone, code, authToken)
    }

    private fun startRebindPage(currentUid: String?, occupiedUid: String?, encryptUid: String?, mobilePhone: String?, code: String?, authToken: String?) {
        UrlRouter.with(context).setUrl(buildRebindUrl(currentUid, occupiedUid, encryptUid, mobilePhone, code, authToken)).start()
    }

    /**
     * A non-empty env name adds one path segment before "latest", for example
     * ".../AppAuthH5/test/latest/...". Without one, "latest" follows AppAuthH5 directly.
     */
    private fun buildRebindUrl(currentUid: String?, occupiedUid: String?, encryptUid: String?, mobilePhone: String?, code: String?, authToken: String?): String {
        val envName = BundleManager.getInstance()?.bundle?.envConfig?.envName
        var url = "https://m.rideapp.example/AppAuthH5/"
        url = "$url${if (envName.isNullOrEmpty()) "" else "$envName/"}"
        url += "latest/index.html#/rebind"
        val map = mutableMapOf<String, String>().apply {
            // Only the three uid values are URL-encoded before being handed to appendMapParams;
            // the phone, code and token are passed as they are, and nulls become empty strings.
            put("currentUid", URLEncoder.encode(currentUid ?: "", "UTF-8"))
            put("occupiedUid", URLEncoder.encode(occupiedUid ?: "", "UTF-8"))
            put("encryptUid", URLEncoder.encode(encryptUid ?: "", "UTF-8"))
            put("mobilePhone", mobilePhone ?: "")
            put("code", code ?: "")
            // The same token is sent under both "auth" and "authToken"; scene is always "5".
            put("auth", authToken ?: "")
            put("authToken", authToken ?: "")
            put("scene", "5")
        }
        return UrlUtils2.appendMapParams(url, map)
    }

    /**
     * 取消重绑确认
     */
    private fun cancelRebindNotice(bindPhone: String?, code: String?, encryptUid: String?, needRebindMobile: String?) {
        // Unlike the bind paths, success here saves the info under bindPhone, reconnects and
        // finishes the view, with no toast, broadcast or ZM-free check.
        view.showLoading()
        coroutine.launch {
            val response = ServiceFactory2.create(ChangeMobileApi::class.java).cancelRebindNotice(NewCancelRebindNoticeAction(bindPhone, code, encryptUid, needRebindMobile)).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) { // 换绑成功
                Logger.log("Login bindMobileForOffLine success , mobile:${bindPhone},aliMobile:${needRebindMobile}")
                if (response.data != null) {
                    val command: LogoutCommand = LogoutCommand(context, object : LogoutContract.LogoutCallback {
                        override fun onLogoutFinish() {
                            val info = saveUserInfo(response.data!!, bindPhone)
                            connectNetwork(info)
                            view.finish()
                        }

                        override fun onFailed(errCode: Int, msg: String) {
                            this@BindMobilePresenter2.onFailed(-1, context.resources.getString(R.string.network_error))
                        }

                        override fun isDestroy(): Boolean {
                            return false
                        }
                    })
                    command.execute()
                } else {
                    onFailed(-1, context.resources.getString(R.string.network_error))
                }
            } else if (response.isApiFailed) {
                Logger.log("Login bindMobileForOffLine fail , mobile:${bindPhone},aliMobile:${needRebindMobile}" +
                        ",code:${response.code},msg:${response.msg}")
                onFailed(response.code, response.msg)
            }
        }
    }

    /**
     * 展示不支持换绑的弹窗并埋点
     */
    private fun showCannotChangeDialog(mobile: String?) {
        // The masked number fills all three placeholders of login_civilian_hint.
        val cityPhone = UserUtils2.maskPhoneNumber(mobile)
        val dialogContentView = View.inflate(context, R.layout.dialog_context_change_phone, null)
        // Nullable, so a layout without this id leaves the dialog showing without the hint text.
        val hintTv: TextView? = dialogContentView?.findViewById(R.id.login_civilian_hint)
        val contentBuilder = HMUIDialogHelper.ContentViewBuilder(context)
        contentBuilder.setContentView(dialogContentView)
                .addButton(IDialogContentProvider.ContentOptions().apply {
                    this.message = getString(R.string.user_str_know)
                    this@apply.titleResId = 0
                    this@apply.clickListener = View.OnClickListener { HMUIDialogHelper.dismiss(it) }
                })
        val dialog = contentBuilder.build()
        val content = getString(R.string.login_civilian_hint, cityPhone, cityPhone, cityPhone)
        val spannableString = SpannableString(content)
        // On tap, the listener tracks the click and opens HELP_URL; ClickSpan then dismisses the
        // dialog.
        val span = ClickSpan(View.OnClickListener {
            val button = ClickButtonEvent("usr", "usr_AlipayLogin_Check_Code",
                    "usr_cannot_change_plan")
            UbtTracker.getInstance().track(button)
            UrlRouter.with(context).setUrl(HELP_URL).start()
        }, dialog)
        // The link covers only the last six characters of the formatted text, so the localized
        // string must end with its link wording.
        spannableString.setSpan(span, spannableString.length - 6, spannableString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hintTv?.text = spannableString
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        hintTv?.movementMethod = LinkMovementMethod.getInstance()
        // When the context is already finished, the dialog is not shown and only a platform event
        // is recorded. The exposure event is tracked only when the dialog really appears.
        if (UserUtils2.isContextFinished(context)) {
            UbtUtil.addPlatformCustomEvent("change_bind_mobile_error", null)
        } else {
            dialog.show()
            val event = ExposeEvent("usr", "usr_AlipayLogin_Check_Code", "usr_cannot_change_window", "usr_cannot_change_window", 1)
            UbtTracker.getInstance().track(event)
        }
    }

    /**
     * Rx rather than coroutine: the reply is observed on the main thread, and on success the
     * account is both added to and marked current in AccountStorage.
     */
    private fun fetchMineInfo(info: LoginInfo) {
        ServiceFactory2.create(MineInfoApi::class.java).getMineInfo(MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiSubscriber<MineInfo>(this@BindMobilePresenter2) {
                    override fun onApiSuccess(data: MineInfo) {
                        super.onApiSuccess(data)
                        AccountStorage.addAccount(context, info, data)
                        AccountStorage.saveCurrentAccount(context, info, data)
                    }
                })
    }

    /**
     * Does nothing when the bundle is null. Otherwise the guid, token and key come from the merged
     * info, and the TCP server and port come from the bundle.
     */
    private fun connectNetwork(info: LoginInfo) {
        BundleManager.getInstance().bundle?.run {
            val data = NetData().setGuid(info.guid)
                    .setClientId(DeviceUtils2.getClientId(context))
                    .setToken(info.token)
                    .setKey(info.key)
            val tcpInfo = TcpInfo().apply {
                tcpServer = this@run.tcpServer
                tcpPort = this@run.tcpPort
            }
            CKNetworkingHelper.start(context, false, data, tcpInfo)
        }
    }

    /**
     * Merges the reply into the stored login info rather than replacing it. token, key and ticket
     * are always copied. guid and userNewId are copied only when non-empty, so an empty guid in
     * the reply keeps the old one. If nothing is stored or parsing yields null, the server object
     * is used as is. Either way mobile is set to the given number, and the same JSON goes to
     * preferences and to userDb.
     */
    private fun saveUserInfo(info: LoginInfo, mobile: String?): LoginInfo {
        val oldInfo = JsonUtils2.fromJson(PreferenceHelper.getInstance(context, "sp_user_login_success_userinfo").getString("user_login_success_userinfo"), LoginInfo::class.java)
        oldInfo?.apply {
            this.token = info.token
            this.key = info.key
            this.ticket = info.ticket
            if (!TextUtils.isEmpty(info.guid))
                this.guid = info.guid
            // 更换userNewId
            if (!TextUtils.isEmpty(info.userNewId)) {
                this.userNewId = info.userNewId
            }
        }
        val loginInfo = oldInfo ?: info
        loginInfo.mobile = mobile
        val loginInfoJson = JsonUtils2.toJson(loginInfo)
        PreferenceHelper.getInstance(context, "sp_user_login_success_userinfo")
                .putString("user_login_success_userinfo", loginInfoJson)
        AccountManager.getInstance().userDb.setLoginInfo(loginInfoJson)
        AccountManager.getInstance().userDb.setMobile(mobile)
        // Any exception thrown while subscribing is swallowed, so the save still returns the
        // merged info to the logout callback.
        try {
            fetchMineInfo(loginInfo)
        } catch (e: Exception) {
        }
        return loginInfo
    }

    /**
     * The broadcast carries the new number under "newMobile". When the ZM-free check applies,
     * AccountPresenter takes over with mode 2 and the view is not finished here.
     */
    private fun notifyChangeSuccess(info: LoginInfo, isNeedCheckZmFree: Boolean) {
        HMUIToast.toastSuccess(context, getString(R.string.change_mobile_success))
        val intent = Intent("com.talrelia.mobile.change")
        intent.putExtra("newMobile", info.mobile)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        if (isNeedCheckZmFree && UserUtils2.isZmxyFreeLogin(info)) {
            loginPresenter.checkAccountStatus(2, info.zmxyFreeResult, null)
        } else {
            view.finish()
        }
    }

    /**
     * Runs the listener before dismissing the dialog. updateDrawState sets only the colour and
     * skips the base ClickableSpan drawing, so the link text gets no underline.
     */
    class ClickSpan(private val listener: View.OnClickListener, private val dialog: CustomAlertDialog) : ClickableSpan() {

        override fun onClick(v: View) {
            listener.onClick(v)
            dialog.dismiss()
        }

        override fun updateDrawState(textPaint: TextPaint) {
            textPaint.color = ColorUtils.getColor(R.color.color_0b82f1)
        }
    }

    /**
     * Prefers the attached lifecycle owner's state and reports destroyed only at DESTROYED;
     * without an owner it falls back to the base presenter's check.
     */
    override fun isDestroy(): Boolean {
        val owner = lifecycleOwner
        return if (owner != null) {
            owner.lifecycle.currentState == Lifecycle.State.DESTROYED
        } else {
            super.isDestroy()
        }
    }
}
