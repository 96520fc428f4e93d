/*
 * Runs a preferred-login screen that sends each click to an Alipay, WeChat or carrier quick-login
 * path. Each path is held behind an agreement dialog until protocolChecked is set. Each dialog is
 * built once and cached. Confirming it flips the check and then continues that path. Quick login
 * starts third-party auth and then posts a QuickLoginRequest built from the returned token,
 * carrier type, location and device IDs. A successful response goes to the inner LoginPresenter,
 * whose jump listener hides the loading dialog and finishes the view. Failures show an error and
 * call onChangeLoginType, while detachPageView drops the view and the cached dialogs.
 */
package com.cytavel.userbundle.business.login.preferencelogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.callback.LoginStrategyCallback
import com.cytavel.userbundle.business.login.contract.LoginContract
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginHelper
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.url.JourneyUrlUtils
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch
import org.json.JSONObject

class PreferenceLoginPresenter(
    context: Context,
    var view: PreferenceLoginContract.PreferenceLoginView?
) : BasePresenter(context, view), PreferenceLoginContract {

    /**
     * Shared by all three login paths, so agreeing in one dialog skips the dialog on every later
     * click. Only toggleProtocolCheck changes it.
     */
    private var protocolChecked = false
    private var loginListener: LoginStrategyCallback? = null
    /**
     * The three dialogs are built lazily on the first click while the protocol is unchecked, then
     * reused, so repeat clicks never stack copies.
     */
    private var alipayDialog: EasyBikeDialog? = null
    private var wechatDialog: EasyBikeDialog? = null
    private var quickLoginDialog: EasyBikeDialog? = null
    /**
     * Read once at construction. When set, its custom circle images replace the bundled protocol
     * icons in toggleProtocolCheck.
     */
    private val config: UserModuleInitConfig? = UserModuleConfigHolder.getConfig()

    /**
     * Its first use is the init block below, so it is built with the view given to the
     * constructor, before any detach clears that view.
     */
    private val loginModel by lazy {
        LoginPresenter(context, view as LoginContract.LoginView?)
    }

    /**
     * The listener reads loadingDialog only when it is invoked. It must not fire during this
     * block, because that lazy delegate is assigned only after it.
     */
    init {
        loginModel.setJumpListener {
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            view?.finish()
        }
    }

    /**
     * One instance is shared by the quick-login steps and the jump listener, so a show in
     * startThirdPartyAuth can be matched by a hide on any later path.
     */
    private val loadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }

    /**
     * Once view is null, every later view?. call does nothing, including calls from coroutines or
     * auth callbacks still in flight.
     */
    override fun detachPageView() {
        view = null
        alipayDialog = null
        wechatDialog = null
        quickLoginDialog = null
    }

    /**
     * preferredLoginType 2 starts the Alipay path and 4 the WeChat path; any other value shows the
     * error and falls back to another login type. The click event is reported in every case, with
     * an empty loginType for the fallback.
     */
    override fun onClickLogin(phone: String?, preferredLoginType: Int) {
        val loginType: String
        when (preferredLoginType) {
            2 -> {
                onClickAlipayLogin()
                loginType = "支付宝"
            }
            4 -> {
                onClickWechatLogin()
                loginType = "微信"
            }
            else -> {
                showLoginError()
                loginType = ""
            }
        }
        // Runs after the branch, so the else case is reported even though showLoginError has
        // already asked for another login type.
        UserLoginUbt.onLoginClickEvent(
            context, "usr", "usr_sug_preferred_login_type",
            "usr_login_this_account", loginType = loginType
        )
    }

    /**
     * With the protocol unchecked, the dialog is built once and shown only if it is not already on
     * screen. With it checked, the login starts at once.
     */
    override fun onClickWechatLogin() {
        if (context != null) {
            if (!protocolChecked) {
                if (wechatDialog == null && context != null) {
                    val protocolContent = LoginProtocolHelper.buildWechatAgreementText(context)
                    val layout = LoginProtocolHelper.createAgreementView(context, protocolContent)
                    // The dialog only appears while protocolChecked is false, so the toggle here
                    // always sets it to true before the jump. For example, false becomes true and
                    // then WeChat login starts.
                    wechatDialog = LoginProtocolHelper.createAgreementDialog(context, layout, {
                        toggleProtocolCheck()
                        jumpToWechatLogin()
                    })
                }
                if (wechatDialog != null && !wechatDialog!!.isShowing) {
                    wechatDialog?.show()
                }
            } else {
                jumpToWechatLogin()
            }
        }
    }

    /**
     * Does nothing unless the context is a LoginActivity that is neither destroyed nor finishing,
     * so a late confirm on a closing page is ignored.
     */
    private fun jumpToWechatLogin() {
        if (context != null && context is LoginActivity) {
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.startWeChatLogin(false)
            }
        }
    }

    /**
     * Same flow as onClickWechatLogin, with the Alipay agreement text and dialog.
     */
    override fun onClickAlipayLogin() {
        if (!protocolChecked) {
            if (alipayDialog == null && context != null) {
                val protocolContent = LoginProtocolHelper.buildAlipayAgreementText(context)
                val layout = LoginProtocolHelper.createAgreementView(context, protocolContent)
                alipayDialog = LoginProtocolHelper.createAgreementDialog(context, layout, {
                    toggleProtocolCheck()
                    jumpToAlipayLogin()
                })
            }
            if (alipayDialog != null && !alipayDialog!!.isShowing) {
                alipayDialog?.show()
            }
        } else {
            jumpToAlipayLogin()
        }
    }

    private fun jumpToAlipayLogin() {
        if (context is LoginActivity) {
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.startAlipayLogin(false)
            }
        }
    }

    /**
     * Loads the problem list from the remote config key below and hands it to the view. Server
     * failures and thrown exceptions both end in onFailed.
     */
    override fun onClickProblems() {
        lateinit var problems: List<ProblemInfo>
        view?.showLoading()
        coroutine.launch {
            val apolloAction = UserConfigApolloAction()
            apolloAction.configKey = "login.encounter.problems"
            try {
                val resp = ServiceFactory2.create(UserLoginApi::class.java)
                    .requestUserConfigApollo(apolloAction).awaitHiResponse()
                view?.hideLoading()
                if (resp.isSuccess && resp.data != null) {
                    try {
                        problems = resp.data
                        view?.showPreferenceProblems(resp.data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A missing server message is replaced with a default text before it is
                    // reported.
                    resp.msg = resp.msg ?: "获取数据失败"
                    onFailed(resp.code, resp.msg)
                }
            } catch (e: Exception) {
                // Any exception from the request or the await is reported as code -1 with the
                // generic network error string.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

    /**
     * Does nothing if bindPreferenceContext has not bound a LoginStrategyCallback.
     */
    override fun onClickClose() {
        loginListener?.onComplete()
    }

    /**
     * A cached phone with third-party auth not turned off calls onChangeLoginType with its default
     * argument. A missing config counts as on, since null != false. Otherwise the strategy is
     * NORMAL.
     */
    override fun onClickOtherLogin() {
        if (QuickLoginHelper.hasCachedPhone(context)) {
            val initConfig = UserModuleConfigHolder.getConfig()
            if (initConfig?.useThirdPartyAuthLogin != false) {
                onChangeLoginType()
                return
            }
        }
        onChangeLoginType(LoginStrategy.NORMAL)
    }

    /**
     * Picks the icon for the state after the flip: checked goes to the unchecked image, and
     * unchecked goes to the checked one. If neither the config nor the resource gives a drawable,
     * the icon stays as it is but the flag still flips.
     */
    override fun toggleProtocolCheck() {
        var icon: Drawable? = null
        if (protocolChecked) {
            if (config?.protocolUncheckedCircleImage == null) {
                icon = context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
            } else {
                icon = config.protocolUncheckedCircleImage
            }
        } else {
            if (config?.protocolCheckedCircleImage == null) {
                icon = context?.getDrawable(R.drawable.user_icon_protocol_check_new)
            } else {
                icon = config.protocolCheckedCircleImage
            }
        }
        if (icon != null) {
            view?.showPreferenceProtocolCheckIcon(icon)
        }
        // Must run after the image is chosen, or the icon would show the opposite of the new
        // state.
        protocolChecked = !protocolChecked
    }

    /**
     * A null strategy becomes QUICK. The switch is skipped once the view is detached or the
     * activity is closing.
     */
    override fun onChangeLoginType(strategy: LoginStrategy?) {
        if (view != null && context is LoginActivity) {
            val activity = context as LoginActivity
            if (!activity.isDestroyed && !activity.isFinishing) {
                activity.switchLoginStrategy(strategy ?: LoginStrategy.QUICK)
            }
        }
    }

    /**
     * An empty url opens the layer page with its button hidden; otherwise the url is opened as a
     * route URL.
     */
    override fun openUrl(url: String?) {
        // TextUtils.isEmpty treats null and "" alike, so both go to the layer page.
        if (TextUtils.isEmpty(url)) {
            UrlRouter.from(context).setUrl(JourneyUrlUtils.resolveUrl("layer?showBtn=false")).start()
        } else {
            UrlRouter.from(context).setUrl(url).start()
        }
    }

    /**
     * Any context that does not implement LoginStrategyCallback clears the listener to null.
     */
    override fun bindPreferenceContext(context: Context?) {
        loginListener = context as? LoginStrategyCallback
    }

    /**
     * An empty phone number or an empty platform SDK type stops here with showLoginError.
     * Otherwise auth starts, held behind the quick-login agreement dialog until the protocol is
     * checked.
     */
    private fun handleQuickLogin(telNum: String?) {
        if (context != null) {
            if (TextUtils.isEmpty(telNum)) {
                showLoginError()
                return
            }
            val platformType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
            if (TextUtils.isEmpty(platformType)) {
                showLoginError()
                return
            }
            if (!protocolChecked) {
                if (quickLoginDialog == null && context != null) {
                    val protocolContent = LoginProtocolHelper.buildLoginAgreementText(context, platformType)
                    val layout = LoginProtocolHelper.createAgreementView(context, protocolContent)
                    quickLoginDialog = LoginProtocolHelper.createAgreementDialog(context, layout, {
                        toggleProtocolCheck()
                        startThirdPartyAuth(platformType, telNum)
                    })
                }
                if (quickLoginDialog != null && !quickLoginDialog!!.isShowing) {
                    quickLoginDialog?.show()
                }
            } else {
                startThirdPartyAuth(platformType, telNum)
            }
        }
    }

    private fun startThirdPartyAuth(platformType: String?, telNum: String?) {
        // Copied into a local val so the null check below smart-casts it for the auth listener
        // callbacks.
        val context = context
        if (context != null) {
            CantCancelLoadingDialogHelper.showLoading(context, loadingDialog, getString(R.string.login_wait_info))
            // Read before auth and passed through to requestQuickLogin, where it picks the
            // mobileType.
            val cardNumType = MobTechAuthUtil.getPlatformType(context)
            var quickLoginPlatform: QuickLoginPlatform? = null
            if (platformType != null) {
                // token换取曝光埋点
                UserLoginUbt.onExchangeTokenExpose(context)
                quickLoginPlatform = HelloThirdPartyAuth.getTargetPlatform(platformType) as QuickLoginPlatform?
                quickLoginPlatform?.startAuth(context, object : AuthListener<String> {
                    override fun onSuccess(access: String?) {
                        if (access == null) {
                            //授权成功返回空，属于异常结果
                            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                            showLoginError()
                        } else {
                            requestQuickLogin(telNum, access, platformType, cardNumType)
                        }
                    }

                    override fun onFailed(code: String, errMsg: String) {
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                        showLoginError(errMsg)
                    }
                })
            }
            // Covers both a null platformType and a platform lookup that returned null. The
            // loading dialog is hidden before the login type changes.
            if (quickLoginPlatform == null) {
                CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                onChangeLoginType()
            }
        }
    }

    /**
     * Builds the quick-login request from the auth result and posts it. For sdkType "CMCC", access
     * is used as the raw token with cardNumType "1". For any other type, access is parsed as JSON,
     * with a missing field giving an empty string through optString, and cardNumType is "6".
     */
    private fun requestQuickLogin(telNum: String?, access: String, sdkType: String?, cardNumType: String?) {
        coroutine.launch {
            val api = ServiceFactory2.create(UserLoginApi::class.java)
            val quickLoginRequest = QuickLoginRequest()
            quickLoginRequest.ssid = UserUtils2.getOrCreateSsid(context)
            if (sdkType == "CMCC") {
                quickLoginRequest.userToken = access
                quickLoginRequest.cardNumType = "1"
            } else {
                val jsonObject = JSONObject(access)
                quickLoginRequest.processId = jsonObject.optString("processId")
                quickLoginRequest.userToken = jsonObject.optString("token")
                quickLoginRequest.authCode = jsonObject.optString("authCode")
                quickLoginRequest.opToken = jsonObject.optString("opToken")
                quickLoginRequest.cardNumType = "6"
            }
            // Maps "CM" to 0, "CU" to 1 and "CT" to 2, so "CU" gives mobileType 1. Any other value
            // leaves mobileType at its default.
            when (cardNumType) {
                "CM" -> quickLoginRequest.mobileType = 0
                "CT" -> quickLoginRequest.mobileType = 2
                "CU" -> quickLoginRequest.mobileType = 1
            }
            quickLoginRequest.adCode = LocationManager.getInstance().getAdCode2()
            quickLoginRequest.cityCode = LocationManager.getInstance().getCityCode2()
            quickLoginRequest.latitude = LocationManager.getInstance().getLatLng().latitude.toString()
            quickLoginRequest.longitude = LocationManager.getInstance().getLatLng().longitude.toString()
            quickLoginRequest.clientId = DeviceUtils2.getClientId(context)

            val response = api.requestQuickLogin(quickLoginRequest).awaitHiResponse()
            // On a success the response data goes to loginModel with type 3; any failure closes
            // the loading dialog and shows an error, with the server message only for API failures.
            if (response.isSuccess) {
                // The loading dialog stays up here. The jump listener set in init hides it when
                // loginModel moves on.
                loginModel.login(3, response.data)
            } else {
                CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                showLoginError(if (response.isApiFailed) response.msg else null)
            }
        }
    }

    /**
     * A null or empty message falls back to the default text. The login type is then changed in
     * every case, so every caller leaves the preferred-login screen.
     */
    private fun showLoginError(errMsg: String? = null) {
        val message = if (!TextUtils.isEmpty(errMsg)) {
            errMsg!!
        } else {
            "偏好登录异常，请选用其它登录方式"
        }
        view?.showError(message)
        onChangeLoginType()
    }
}
