/*
 * Drives a login page that offers WeChat and Alipay login, switches to other login strategies and
 * loads a list of login problems. Third-party login clicks first check protocolChecked; if the
 * terms are not agreed, a cached agreement dialog is shown, and confirming it toggles the
 * agreement and then starts that login on the hosting LoginActivity. Strategy switches and closing
 * go through a LoginStrategyCallback taken from the context in attachContext. A nested
 * LoginPresenter's jump listener finishes the activity stack and may route home, depending on the
 * flag read by restoreState. detachPageView clears the view and both cached dialogs.
 */
package com.cytavel.userbundle.business.login.allogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.callback.LoginStrategyCallback
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.url.JourneyUrlUtils
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.hello.rover.R
import kotlinx.coroutines.launch

class AllLoginPresenter(context: Context, pageView: AllLoginActions.AllLoginPageView?) : AllLoginActions, BasePresenter(context, pageView) {

  /**
   * Read once at construction; any null image in it falls back to a bundled drawable in
   * onClickAgreement.
   */
  private val config: UserModuleInitConfig? = UserModuleConfigHolder.getConfig()
  /**
   * Set only by attachContext, and stays null when the context does not implement
   * LoginStrategyCallback; the strategy and close clicks then do nothing for this part.
   */
  private var loginStrategyCallback: LoginStrategyCallback? = null

  var pageView: AllLoginActions.AllLoginPageView? = pageView

  // 是否已经同意条款
  private var protocolChecked = false
  // 是否需要跳转首页
  private var fromTokenInvalid = false
  // 支付宝弹窗
  private var alipayDialog: EasyBikeDialog? = null
  // 微信弹窗
  private var wechatDialog: EasyBikeDialog? = null

  /**
   * Although lazy, it is first touched in init, so it is built at construction; a non-null
   * pageView that is not a LoginContract.LoginView makes this cast throw ClassCastException.
   */
  private val loginPresenter: com.cytavel.userbundle.business.login.contract.LoginPresenter by lazy {
    com.cytavel.userbundle.business.login.contract.LoginPresenter(context, this.pageView as LoginContract.LoginView?)
  }
  private val loadingDialog: HMUILoadingDialog by lazy {
    CantCancelLoadingDialogHelper.getLoadingDialog(context)
  }

  override fun attachContext(context: Context?) {
    loginStrategyCallback = context as? LoginStrategyCallback
  }

  init {
    // After the nested presenter jumps, every activity in ActivityStack is finished and loading is
    // hidden; the home route runs only when restoreState read true for the token-invalid flag.
    loginPresenter.setJumpListener {
      ActivityStack.getInstance().finishAll()
      CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
      if (fromTokenInvalid) {
        Router.createPathRequest(context, "/app/home").start()
      }
    }
  }

  override fun onClickLogin() {
    // Tracking depends only on isLoginEnabled and runs before the agreement check, so it fires
    // even when the dialog is shown instead of logging in.
    if (pageView?.isLoginEnabled() == true) {
      UserLoginUbt.onLoginClickEvent(context, "usr", "component_default_page", "usr_wechat_login")
    }
    if (!protocolChecked) {
      val currentContext = context
      // The dialog is built only with a non-null context; without one nothing is shown.
      if (wechatDialog == null && currentContext != null) {
        val builder = LoginProtocolHelper.buildWechatAgreementText(currentContext)
        val view = LoginProtocolHelper.createAgreementView(currentContext, builder)
        // The dialog is built once and reused. Confirming it runs onClickAgreement, which marks
        // the terms as agreed, and then carries on with the login, so the user does not have to tap
        // again.
        wechatDialog = LoginProtocolHelper.createAgreementDialog(currentContext, view, {
          onClickAgreement()
          jumpToWechatLogin()
        })
      }
      // Skips show when the dialog is already visible, so repeated taps do not stack it.
      if (wechatDialog?.isShowing != true) wechatDialog?.show()
    } else {
      jumpToWechatLogin()
    }
  }

  override fun onClickForgetPassword() {
    loginStrategyCallback?.onLoginStrategy(LoginStrategy.QUICK)
  }

  override fun onClickClose() {
    loginStrategyCallback?.onComplete()
  }

  override fun onClickAgreement() {
    // The icon picked is for the state after the toggle: with protocolChecked false the checked
    // icon is shown and the flag becomes true. If no drawable resolves, the icon is not updated
    // but the flag still flips.
    val drawable = if (protocolChecked) {
      config?.protocolUncheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
    } else {
      config?.protocolCheckedCircleImage ?: context?.getDrawable(R.drawable.user_icon_protocol_check_new)
    }
    drawable?.let {
      pageView?.showProtocolCheckIcon(it)
    }
    protocolChecked = !protocolChecked
  }

  override fun onClickAlipayLogin() {
    if (!protocolChecked) {
      val currentContext = context
      if (alipayDialog == null && currentContext != null) {
        val builder = LoginProtocolHelper.buildAlipayAgreementText(currentContext)
        val view = LoginProtocolHelper.createAgreementView(currentContext, builder)
        // The dialog is built once and cached, the same as the WeChat one. Confirming it marks the
        // terms as agreed before the Alipay login starts.
        alipayDialog = LoginProtocolHelper.createAgreementDialog(currentContext, view, {
          onClickAgreement()
          jumpToAlipayLogin()
        })
      }
      if (alipayDialog?.isShowing != true) alipayDialog?.show()
    } else {
      jumpToAlipayLogin()
    }

    pageView?.let {
      // Tracking runs after the agreement branch, with separate event names for the enabled and
      // disabled cases.
      if (it.isLoginEnabled() == true) {
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_Alipay_Login_Page", "usr_alipay_login_sug")
      } else {
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_sug_third_account", "usr_third_acount_login", null, "alipay")
      }
    }
  }

  override fun onClickOtherLogin() {
    // Enabled picks QUICK and tracks the click, disabled picks NORMAL; a null pageView does
    // neither.
    pageView?.let {
      if (it.isLoginEnabled() == true) {
        loginStrategyCallback?.onLoginStrategy(LoginStrategy.QUICK)
        UserLoginUbt.onLoginClickEvent(context, "usr", "usr_Alipay_Login_Page", "usr_one_check_login")
      } else {
        loginStrategyCallback?.onLoginStrategy(LoginStrategy.NORMAL)
      }
    }
  }

  override fun detachPageView() {
    pageView = null
    // Dropping the cached dialogs makes the next third-party click build new ones.
    alipayDialog = null
    wechatDialog = null
  }

  override fun openUrl(url: String?) {
    // A null or empty url opens a fixed fallback page resolved through JourneyUrlUtils.
    if (TextUtils.isEmpty(url)) {
      UrlRouter.with(context).setUrl(JourneyUrlUtils.resolveUrl("layer?showBtn=false")).start()
    } else {
      UrlRouter.with(context).setUrl(url).start()
    }
  }

  override fun openCarrierAgreement(platformType: String) {
    LoginProtocolHelper.openCarrierAgreement(context, platformType)
  }

  override fun getCarrierAgreementText(platformType: String): String = LoginProtocolHelper.getCarrierAgreementText(context, platformType)

  private fun jumpToAlipayLogin() {
    // Needs both a page view and a context that is a LoginActivity not destroyed or finishing; a
    // null isLoginEnabled is passed as true.
    pageView?.let { pageView ->
      (context as? LoginActivity)?.let { ctx ->
        if (!ctx.isDestroyed && !ctx.isFinishing) {
          ctx.startAlipayLogin(pageView.isLoginEnabled() ?: true)
        }
      }
    }
  }

  private fun jumpToWechatLogin() {
    (context as? LoginActivity)?.let { ctx ->
      if (!ctx.isDestroyed && !ctx.isFinishing) {
        // Unlike the Alipay path, this does not need a page view and always passes false.
        ctx.startWeChatLogin(false)
      }
    }
  }

  override fun restoreState(bundle: Bundle) {
    // Bundle.getBoolean yields false when the key is missing, so the home route stays off.
    fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
  }

  private fun Activity.isDestroyedOrFinishing() = isDestroyed || isFinishing

  override fun onClickProblems() {
    pageView?.let {
      if (it.isLoginEnabled() == true) {
        UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")
        UserLoginUbt.onLoginClickEvent(context, "usr", "user_login", "usr_problem")
      }
    }

    // Starts as an empty list and is replaced by the response data on success.
    var problems: List<ProblemInfo> = ArrayList()
    pageView?.showLoading()

    // Runs in the presenter's coroutine scope; the page view is read again after the suspend, so a
    // detach in between makes the view calls no-ops.
    coroutine.launch {
      try {
        val problemsConfigAction = UserConfigApolloAction().apply {
          configKey = "login.encounter.problems"
        }
        val resp = ServiceFactory2.createService(UserLoginApi::class.java).requestUserConfigApollo(problemsConfigAction).awaitHiResponse()
        pageView?.hideLoading()
        // Both the success flag and non-null data are needed; otherwise onFailed gets the server
        // code and message, or a fixed fallback text when the message is null.
        if (resp.isSuccess && resp.data != null) {
          try {
            problems = resp.data
            pageView?.showProblems(problems)
          } catch (e: Exception) {
            e.printStackTrace()
          }
        } else {
          onFailed(resp.code, resp.msg ?: "获取数据失败")
        }
      } catch (e: Exception) {
        // Any exception, network or not, is reported as code -1 with the network_error string.
        onFailed(-1, context.resources.getString(R.string.network_error))
      }
    }
  }
}
