/*
 * Runs a real-name authorisation through Alipay in three network-driven steps: startAuth fetches
 * an order string from the server, handleAuthInfo hands it to the Alipay grant SDK, and
 * submitAuthCode posts the returned auth code back for checking. Each path ends in onAuthSuccess
 * or onAuthFailed, which publish the outcome through local broadcasts, CertStatusHolder,
 * ActivityStack and an optional route to desUrl. The nullable activity and the lazily created
 * coroutine scope are shared by all steps. Each step re-checks isActivityGone because release
 * clears both and the activity can finish while a request is suspended.
 */
package com.cytavel.userbundle.business.autonym.system.shortcut

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.rover.R
import com.cytavel.aliauth.model.AliAuthAgentGrantStatus
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import com.cytavel.paybundle.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.CollectionUtils2
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialogHorizontal
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.business.autonym.ActivityStack
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.autonym.utils.AutonymHelper
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.hybrid.CertStatusHolder
import java.util.Objects
import kotlinx.coroutines.launch

/**
 * Drives one real-name authorisation through Alipay. Every terminal path but the 2017 dialog calls
 * release(), which nulls activity, so later steps find isActivityGone() true and stop. The object
 * is not meant to be reused after a result.
 */
class AutonymShortcut(
    var activity: Activity?,
    var scope: String?,
    var openType: Int = 1001,
    var desUrl: String?,
    var callbackKey: String?,
    var certStatus: Boolean = false,
    var showQueryAccount: Boolean = true,
) {
    /**
     * Lazy, so the coroutine scope is built only when a step first reads helper; release() cancels
     * whatever it holds.
     */
    private val helperLazy = lazy { ScopeHolder() }
    private var loadingDialog: HMUILoadingDialogHorizontal? = null

    /**
     * Picks the order-string endpoint by scope: a null or empty scope uses requestAuthBackup with
     * a default AuthAction, any other value uses submitAutonymAuthCall with that scope. Both
     * branches feed the same result handling, so success always continues in handleAuthInfo.
     */
    fun startAuth() {
        if (TextUtils.isEmpty(scope)) {
            helper.launch {
                val response = awaitHiResponse(
                    ServiceFactory2.create(UserLoginApi::class.java).requestAuthBackup(AuthAction())
                )
                // A response that is neither a success nor an API failure is reported as a
                // failure as well.
                when {
                    response.isSuccess -> {
                        handleAuthInfo(response.getData())
                    }
                    response.isApiFailed -> {
                        // The server message is stored before onAuthFailed so CertStatusHolder
                        // listeners invoked there can read it.
                        response.msg?.let {
                            CertStatusHolder.getInstance().setMsg(it)
                        }
                        onAuthFailed()
                    }
                    else -> {
                        onAuthFailed()
                    }
                }
            }
        } else {
            helper.launch {
                val response = awaitHiResponse(
                    ServiceFactory2.create(AutonymApi::class.java).submitAutonymAuthCall(AutonymAuthAction(scope))
                )
                when {
                    response.isSuccess -> {
                        handleAuthInfo(response.getData())
                    }
                    response.isApiFailed -> {
                        response.msg?.let {
                            CertStatusHolder.getInstance().setMsg(it)
                        }
                        onAuthFailed()
                    }
                    else -> {
                        onAuthFailed()
                    }
                }
            }
        }
    }

    /**
     * 拿到AuthInfo处理流程
     */
    private fun handleAuthInfo(result: AuthInfo?) {
        // The grant SDK is built from the activity, so a gone activity ends the flow here without
        // reporting a result.
        if (isActivityGone()) {
            release()
            return
        }
        activity?.let {
            // Without an order string there is nothing to hand to the SDK, so this counts as a
            // failure rather than a retry.
            if (result == null || TextUtils.isEmpty(result.infoStr)) {
                onAuthFailed()
                return
            }

            val authOrderInfo = AuthOrderInfo()
            authOrderInfo.setOrderInfo(result.infoStr)
            val authGrantStatus = AliAuthAgentGrantStatus(it)
            // The SDK reports back through this listener: a grant passes its auth code to
            // submitAuthCode, any other outcome ends the flow as a failure.
            authGrantStatus.startGrantAuthRequest(
                authOrderInfo,
                object : IAuthGrantListener {
                    override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
                        val authSource = aliAuthResultModel.getAuthCode()
                        submitAuthCode(authSource)
                    }

                    override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
                        onAuthFailed()
                    }
                })
        }
    }

    /**
     * 获取支付宝授权码后调用接口，提交校验，上传authcode
     */
    private fun submitAuthCode(authCode: String) {
        // Checked before launching so no request is sent for an activity that has already
        // finished.
        if (isActivityGone()) {
            release()
            return
        }
        helper.launch {
            val response = awaitHiResponse(
                ServiceFactory2.create(AliService::class.java).aliCheck1(AutonymAlipayAction(authCode, scope))
            )
            // Re-checked after the suspended call, since the user may have left the screen while
            // the check was in flight.
            if (isActivityGone()) {
                release()
                return@launch
            }
            when {
                response.isSuccess -> {
                    // The success event is tracked after completeAuth, so it is recorded even
                    // though the flow has already finished and released.
                    completeAuth()
                    // 认证成功
                    val clickButtonEvent =
                        ClickButtonEvent(
                            "usr",
                            "usr_certification_options",
                            "usr_alipay_certification_succ"
                        )
                    UbtTracker.getInstance().track(clickButtonEvent)
                }
                response.isApiFailed -> {
                    // 认证失败
                    response.msg?.let {
                        CertStatusHolder.getInstance().setMsg(it)
                    }
                    // Only code 2017 gets the image dialog, which stays open on the activity. Any
                    // other API failure shows the server message as a toast and goes on to
                    // onAuthFailed().
                    if (response.code == 2017) {
                        showFailureDialog()
                    } else {
                        activity?.let {
                            HMUIToast.toast(it, response.msg)
                        }
                        onAuthFailed()
                    }
                    // 认证失败
                    val clickButtonEvent =
                        ClickButtonEvent(
                            "usr",
                            "usr_certification_options",
                            "usr_alipay_certification_failure"
                        )
                    // Tracked for every API failure, both the 2017 dialog case and the toast case.
                    UbtTracker.getInstance().track(clickButtonEvent)
                }
                else -> {
                    onAuthFailed()
                }
            }
        }
    }

    /**
     * 弹出失败的Dialog
     */
    private fun showFailureDialog() {
        // With showQueryAccount false no dialog appears, yet the exposure event below is still
        // reported.
        if (showQueryAccount) {
            val options: IDialogContentProvider.ContentOptions = IDialogContentProvider.ContentOptions()
            // Falls back to an empty message when activity is null, so the message is never
            // null.
            options.message = activity?.getString(R.string.user_associated_account) ?: ""
            options.titleResId = 0
            // The button tracks its click and opens the account query page built by buildAuthUrl
            // through UrlRouter; NoDoubleClickListener keeps rapid taps from repeating this.
            options.clickListener = object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    reportAccountsExceededClick()
                    val authUrl = buildAuthUrl()
                    activity?.let {
                        UrlRouter.with(it)
                            .url(authUrl)
                            .start()
                    }
                }
            }
            activity?.let {
                val drawable = Objects.requireNonNull(
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.user_auth_numbers_beyond_failed
                    )
                )

                if (drawable != null) {
                    HMUIDialogHelper.Builder06(it)
                        .setMessage(it.getString(R.string.autonym_failed))
                        .setTitle(it.getString(R.string.autonym_result_fail_idcard_limited))
                        .setImage(drawable)
                        .setCancelable(true)
                        .addButton(options)
                        .build()
                        .show()
                }
            }
        }
        // Runs whether or not the dialog was shown.
        reportAccountsExceeded()
    }

    /**
     * 上报 account_exceeded 事件
     */
    private fun reportAccountsExceeded() {
        val exposeEvent = ExposeEvent(
            "usr",
            "usr_certification_options",
            "usr_alipay_accounts_exceeded",
            "usr_alipay_accounts_exceeded",
            1
        )

        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * Final guard before onAuthSuccess, which uses the activity for broadcasts, a toast and
     * routing.
     */
    private fun completeAuth() {
        if (isActivityGone()) {
            release()
            return
        }
        onAuthSuccess()
    }

    /**
     * Order matters: listeners keyed by callbackKey get status 2 first, then CertStatusHolder is
     * updated and invoked, the stacked activities are finished, and desUrl is opened with
     * certStatus 2. release() comes last because the routing still needs activity.
     */
    private fun onAuthFailed() {
        if (isActivityGone()) {
            release()
            return
        }
        // 发送本地广播，返回校验状态2
        if (callbackKey != null) {
            activity?.let {
                sendCompletedBroadcast(it, callbackKey!!, 2)
            }
        }
        CertStatusHolder.getInstance().setCertStatus(2)
        CertStatusHolder.getInstance().invoke()
        ActivityStack.getInstance().finishAll()

        if (CollectionUtils2.isNotEmpty(desUrl)) {
            Router.createUrlRequest(activity, desUrl).putExtra("certStatus", 2).start()
        }
        release()
    }

    private fun onAuthSuccess() {
        // Only the subtitle open type gets the autonymResult broadcast; the default openType of
        // 1001 is compared against it as it stands.
        if (openType == AutonymFastActivity.openTypeSubtitle) {
            val intent = Intent("com.cytavel.userbundle.autonym.result")
            intent.putExtra("autonymResult", 1)
            activity?.let {
                LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(intent)
            }
        }
        // When certStatus is set, a change broadcast with no extras is sent so receivers re-read
        // the status themselves.
        if (certStatus) {
            //发空广播
            val intent = Intent("com.cytavel.autonym.change")
            activity?.let {
                LocalBroadcastManager.getInstance(it)
                    .sendBroadcast(intent)
            }
        }
        if (callbackKey != null) {
            activity?.let {
                sendCompletedBroadcast(it, callbackKey!!, 0)
            }
        }
        activity?.let {
            HMUIToast.toast(
                it,
                activity!!.getString(R.string.user_str_autonym_success)
            )
        }

        // Passes the same 0 status this method broadcasts and stores in CertStatusHolder.
        AutonymHelper.notifyResult(callbackKey, 0, 1)
        // Routing happens before finishAll and release, while activity is still non-null.
        if (activity != null && CollectionUtils2.isNotEmpty(desUrl)) {
            Router.createUrlRequest(activity!!, desUrl)
                .putExtra("certStatus", 0)
                .start()
        }

        // Mirrors onAuthFailed with status 0, again releasing only after every use of activity.
        CertStatusHolder.getInstance().setCertStatus(0)
        CertStatusHolder.getInstance().invoke()
        ActivityStack.getInstance().finishAll()
        release()
    }

    /**
     * The extra's name is the caller's key and its value is the result, so with key "abc" and
     * result 2 the intent carries abc=2 and each receiver looks up only its own key.
     */
    private fun sendCompletedBroadcast(activity: Activity, key: String, result: Int) {
        Intent("com.cytavel.userbundle.autonym.completed").let { intent ->
            intent.putExtra(key, result)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        }
    }

    /**
     * Cancelling the scope stops pending responses from resuming, and nulling activity makes every
     * later isActivityGone check true, so stray SDK callbacks end at their guards.
     */
    private fun release() {
        helper.cancel()
        loadingDialog = null
        activity = null
    }

    /**
     * True when the activity was released, is finishing, or is already destroyed; any one of these
     * stops the flow.
     */
    private fun isActivityGone(): Boolean {
        return activity == null
                || activity?.isFinishing == true
                || activity?.isDestroyed == true
    }

    private fun buildAuthUrl(): String {
        // A "pro" environment adds no path segment; any other value, for example "test", inserts
        // "test/" before "latest".
        val env = GatewayConfig.getInstance().getEnv()
        val url: String =
            "https://m.service.example/AppAuthH5/" + (if ("pro" != env) "$env/" else "") + "latest/index.html#/accounts/"
        return url
    }

    private fun reportAccountsExceededClick() {
        val exposeEvent = ClickButtonEvent(
            "usr",
            "usr_certification_options",
            "usr_alipay_accounts_exceeded_click"
        )
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * Reading this property is what first creates the scope held by helperLazy.
     */
    private val helper: ScopeHolder
        get() = helperLazy.value
}
