/*
 * Runs the WeChat login page. It tracks whether the user agreement is ticked, and while it is not,
 * a WeChat or Alipay tap first shows an agreement dialog. Accepting the dialog ticks the box and
 * starts the login through the hosting LoginActivity. Retry, close and normal-login taps go to the
 * ILoginCallback set by attachContext. A lazily built LoginPresenter supplies a jump listener that
 * closes every login page, hides the loading dialog and, after a token-invalid entry flagged by
 * restoreProblemState, routes to home. The problem list is fetched in a coroutine from a remote
 * config key, and detachPageView drops the view and dialogs so later taps build new dialogs.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.url.JourneyUrlUtils
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import java.util.ArrayList
import kotlinx.coroutines.launch

/**
 * 微信登录页面的 Presenter
 */
class WechatLoginPresenter(context: Context, view: WeChatProblemPresenter.WeChatProblemView?) :
    BasePresenter(context, view as ContextView?), WeChatProblemPresenter {
    /**
     * Kept apart from the view handed to BasePresenter so detachPageView can null it; the lazy
     * loginPresenter casts this same object to LoginContract.LoginView.
     */
    var view: WeChatProblemPresenter.WeChatProblemView? = null
    /**
     * Read once in init and may be null, in which case toggleProtocolCheck falls back to the
     * bundled drawables.
     */
    private val initConfig: UserModuleInitConfig?

    //是否已勾选用户协议
    private var protocolChecked = false
    /**
     * Built on the first Alipay tap while unchecked, then reused until detachPageView clears it.
     */
    private var protocolDialog: EasyBikeDialog? = null
    /**
     * Built on the first WeChat tap while unchecked, then reused until detachPageView clears it.
     */
    private var thirdPartyDialog: EasyBikeDialog? = null
    /**
     * Stays false unless restoreProblemState finds the flag in the saved bundle; only the jump
     * listener reads it.
     */
    private var fromTokenInvalid = false

    private var loginCallback: ILoginCallback? = null

    /**
     * First touched by setJumpListener in init, so it is created during construction.
     */
    private val loginPresenter: LoginPresenter by lazy {
        LoginPresenter(context, this.view as LoginContract.LoginView?)
    }
    /**
     * Only used inside the jump listener, so it is built the first time that listener runs.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context as Context)
    }

    init {
        // Must run before loginPresenter is touched below, because its lazy initializer reads
        // this.view.
        this.view = view
        initConfig = UserModuleConfigHolder.getConfig()
        // 关闭登录相关页面，由 token 失效进入时跳转首页
        loginPresenter.setJumpListener {
            // Login pages are finished before the optional home route, so home is not opened
            // beneath them.
            ActivityStack.getInstance().finishAll()
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            if (fromTokenInvalid) {
                Router.createPathRequest(context, "/app/home").start()
            }
        }
    }

    override fun attachContext(context: Context?) {
        // Throws ClassCastException if the context passed in is null or does not implement
        // ILoginCallback; retry, onClickClose and onClickNormalLogin only act once this has run.
        this.loginCallback = context as ILoginCallback
    }

    override fun toggleProtocolCheck() {
        // Chooses the icon for the state after the flip, so a checked box gets the unchecked icon.
        // Config images override the bundled defaults.
        val protocolIcon: Drawable? = (if (protocolChecked) {
            initConfig?.protocolUncheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
        } else {
            initConfig?.protocolCheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_check_new)
        })
        protocolIcon?.let { view?.setProtocolCheckIcon(it) }
        // Flips even when no drawable resolved, so the state can differ from the shown icon.
        protocolChecked = !protocolChecked
    }

    override fun onClickWechatLogin() {
        // For example, the first tap with the box unticked builds and shows the dialog, and a tap
        // after accepting goes straight to jumpToWechatLogin(true).
        if (!protocolChecked) {
            if (thirdPartyDialog == null && context != null) {
                val spanText = LoginProtocolHelper.buildWechatAgreementText(context as Context)
                val agreementView = LoginProtocolHelper.createAgreementView(context as Context, spanText)
                thirdPartyDialog = LoginProtocolHelper.createAgreementDialog(context as Context, agreementView, {
                            // Agreeing in the dialog marks the protocol as checked via
                            // toggleProtocolCheck before continuing the login, so a later click
                            // skips the dialog.
                            toggleProtocolCheck()
                            jumpToWechatLogin(true)
                        })
            }
            // The isShowing check stops repeated taps from showing the same dialog twice.
            if(thirdPartyDialog != null){
                if(!thirdPartyDialog!!.isShowing){
                    thirdPartyDialog?.show()
                }
            }
        } else {
            jumpToWechatLogin(true)
        }
        // Logged on every tap, whether the dialog appeared or login started.
        UserLoginUbt.onLoginClickEvent(
            context, "usr", "usr_sug_third_account",
            "usr_third_acount_login", null, "wechat", null, null)

    }

    override fun onClickAlipayLogin() {
        if (!protocolChecked) {
            if (protocolDialog == null && context != null) {
                val spanText = LoginProtocolHelper.buildAlipayAgreementText(context as Context)
                val agreementView = LoginProtocolHelper.createAgreementView(context as Context, spanText)
                // Same accept-then-continue flow as the WeChat dialog, but accepting starts the
                // Alipay login through jumpToAlipayLogin.
                protocolDialog = LoginProtocolHelper.createAgreementDialog(context as Context, agreementView, {
                    toggleProtocolCheck()
                    jumpToAlipayLogin()
                })
            }
            if(protocolDialog != null){
                if(!protocolDialog!!.isShowing){
                    protocolDialog?.show()
                }
            }
        } else {
            jumpToAlipayLogin()
        }

    }

    override fun onClickProblems() {
        var problemList: List<ProblemInfo> = ArrayList()
        view?.showLoading()
        // The request runs on the presenter's coroutine scope; the view is read through the
        // nullable field in case it was detached meanwhile.
        coroutine.launch {
            val action = UserConfigApolloAction().apply { configKey = "login.encounter.problems" }
            try {
                val resp =
                        ServiceFactory2.create(UserLoginApi::class.java)
                                .requestUserConfigApollo(action)
                                .awaitHiResponse()
                view?.hideLoading()
                // Needs both the success flag and non-null data. Otherwise the server code and
                // message go to onFailed, with a default text when msg is null.
                if (resp.isSuccess && resp.data != null) {
                    try {
                        problemList = resp.data
                        view?.showProblemList(problemList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    onFailed(resp.code, resp.msg ?: "获取数据失败")
                }
            } catch (e: Exception) {
                // Any exception from building or awaiting the request is reported as code -1 with
                // the network error string.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }


    override fun retry() {
        // Retry always switches the host to the QUICK strategy.
        loginCallback?.onLoginStrategy(LoginStrategy.QUICK)
    }

    override fun onClickClose() {
        loginCallback?.onComplete()
    }

    override fun onClickNormalLogin() {
        loginCallback?.onLoginStrategy(LoginStrategy.NORMAL)
    }

    override fun detachPageView() {
        //释放对页面与弹窗的引用
        view = null
        // Clearing the dialogs means the next unchecked tap builds new ones against the current
        // context.
        protocolDialog = null
        thirdPartyDialog = null
    }

    override fun openUrl(url: String?) {
        // A null or empty url opens the resolved layer page with its button hidden instead.
        if (TextUtils.isEmpty(url)) {
            UrlRouter.from(context).url(JourneyUrlUtils.resolveUrl("layer?showBtn=false")).start()
        } else {
            UrlRouter.from(context).url(url).start()
        }
    }

    override fun getCarrierAgreementText(platformType: String): String {
        return LoginProtocolHelper.getCarrierAgreementText(context as Context, platformType)
    }

    override fun openCarrierAgreement(platformType: String) {
        LoginProtocolHelper.openCarrierAgreement(context as Context, platformType)
    }

    /**
     * 通知登录页更新一键登录状态
     */
    private fun jumpToAlipayLogin() {
        // Does nothing unless the context is a LoginActivity that is neither destroyed nor
        // finishing; Alipay login always starts with false.
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity
            if (!isActivityGone(loginActivity)) {
                loginActivity.startAlipayLogin(false)
            }
        }
    }

    /**
     * Both callers pass true, and the same activity guard as the Alipay path applies.
     */
    private fun jumpToWechatLogin(isQuickLoginBack: Boolean) {
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity
            if (!isActivityGone(loginActivity)) {
                loginActivity.startWeChatLogin(isQuickLoginBack)
            }
        }
    }


    /**
     * 页面是否已销毁或正在关闭
     */
    private fun isActivityGone(activity: Activity): Boolean {
        // A finishing activity counts as gone even before it is destroyed.
        return activity.isDestroyed || activity.isFinishing
    }

    override fun restoreProblemState(bundle: Bundle) {
        // Defaults to false when the key is missing, so the jump listener then skips the home
        // route.
        fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

}
