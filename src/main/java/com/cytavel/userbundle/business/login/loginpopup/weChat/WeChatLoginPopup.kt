/*
 * A bottom half-screen popup that signs the user in with WeChat, and falls back to the general
 * login popup when it can't. show() registers a local login broadcast receiver, binds and resets
 * the views, then displays the popup. A button click runs this chain: the protocol check, a
 * backend auth request behind a loading dialog, WeChat app authorization, then presenter exchanges
 * the returned code for LoginInfo and loginChecker commits it. Every path through showErrorToast
 * dismisses this popup and relaunches the general login popup. dismiss() unregisters the receiver
 * and is reached from several callbacks.
 */
package com.cytavel.userbundle.business.login.loginpopup.weChat

import android.app.Activity
import android.content.IntentFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.loginpopup.LoginPopup
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupLauncher
import com.cytavel.userbundle.business.login.loginpopup.tracking.LoginTracker
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter2
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenterImpl
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.url.JourneyUrlUtils
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.cytavel.wechatauth.WeChatAuthManager
import com.cytavel.wechatauth.callback.AuthResultCallback
import com.cytavel.wechatauth.config.AuthConfig
import com.cytavel.wechatauth.util.PackageUtils
import kotlinx.coroutines.launch
import org.json.JSONObject
import razerdp.basepopup.BasePopupWindow

/**
 * 微信登录弹窗
 */
class WeChatLoginPopup(
    val activity: Activity,
    val loginParams: LoginParams?
) : BasePopupWindow(activity), View.OnClickListener, LoginOrOutReceiver.LoginStateListener,
    LoginPopup {
    /**
     * Whether the user has ticked the agreement. initViews resets it to false on every show, and
     * checkProtocolAndLogin only starts login directly when it is true.
     */
    private var protocolChecked = false

    /**
     * 协议布局
     */
    private var protocolLayout: RelativeLayout? = null

    /**
     * 协议弹窗
     */
    private var protocolDialog: EasyBikeDialog? = null

    /**
     * 协议Icon
     */
    private var protocolCheckIcon: ImageView? = null

    /**
     * 按钮布局
     */
    private var buttonLayout: LinearLayout? = null

    /**
     * 关闭图标
     */
    private var closeIcon: ImageView? = null

    /**
     * 广告视图
     */
    private var adView: HBContainerAdView? = null

    /**
     * 背景视图
     */
    private var bgImageView: ImageView? = null

    /**
     * 协议文本
     */
    private var agreementText: TextView? = null

    /**
     * 其他登录
     */
    private var otherLoginText: TextView? = null

    /**
     * 登录检查
     */
    private val loginChecker by lazy {
        // Commits the final login result in finishLogin. Its jump listener, set in init, dismisses
        // this popup.
        LoginPresenter(activity, null)
    }

    /**
     * 微信登录
     */
    private val presenter by lazy {
        // Turns the WeChat authorization code into a LoginInfo response and reports back through
        // WeChatLoginResultCallback.
        WeChatLoginPresenterImpl(activity, null)
    }

    /**
     * 登录状态监听
     */
    private val loginOrOutReceiver by lazy {
        // Its listener is this popup, so onLoginSuccess dismisses the popup whenever a matching
        // login broadcast arrives while it is registered.
        LoginOrOutReceiver()
    }

    init {
        // Reading loginChecker here forces the lazy LoginPresenter to be built during
        // construction, not on first login.
        loginChecker.setJumpListener { dismiss() }
    }

    /**
     * 加载Dialog
     */
    private val loadingDialog by lazy {
        // One non-cancelable dialog shared by startWeChatLogin, the presenter callbacks and
        // finishLogin. It may be hidden more than once along the same path.
        CantCancelLoadingDialogHelper.getLoadingDialog(activity)
    }

    /**
     * Owns the coroutine launched by startWeChatLogin.
     */
    private val scope = ScopeHolder()

    override fun onCreateContentView(): View = createPopupById(R.layout.popup_user_login_we_chat)

    /**
     * 点击
     */
    override fun onClick(view: View?) {
        // Rapid repeated taps on any of the four targets are dropped before dispatch.
        if (ClickDebouncer.isRapidClick()) return
        when (view) {
            buttonLayout -> onWeChatLoginClick()
            protocolLayout -> setProtocolChecked()
            closeIcon -> dismiss()
            otherLoginText -> onOtherLoginClick()
        }
    }

    /**
     * 注册登录事件
     */
    private fun registerLoginReceiver() {
        loginOrOutReceiver.setLoginStateListener(this)
        // Only broadcasts carrying this single action reach the receiver. registration is undone
        // in dismiss().
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(
                loginOrOutReceiver,
                IntentFilter().apply {
                    addAction("com.cytavel.login.action")
                })
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // The popup is anchored at the bottom and ignores outside taps, so it closes only through
        // the close icon, the fallback paths or login.
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        protocolChecked = false
        bgImageView = findViewById(R.id.popup_login_bg_iv)
        closeIcon = findViewById(R.id.we_chat_login_close_iv)
        adView = findViewById(R.id.popup_login_ad_view)
        buttonLayout = findViewById(R.id.we_chat_login_popup_bt_ll)
        protocolLayout = findViewById(R.id.we_chat_login_popup_protocol_rl)
        otherLoginText = findViewById(R.id.we_chat_login_popup_other_tv)
        protocolCheckIcon = findViewById(R.id.we_chat_login_popup_protocol_check_iv)
        closeIcon?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        buttonLayout?.setOnClickListener(this)
        otherLoginText?.setOnClickListener(this)
        // setProtocolChecked(true) forces the unchecked icon and state, so each show starts with
        // the agreement unticked.
        loadImages()
        setProtocolChecked(true)
        setupAgreementText()
    }

    /**
     * 加载图片
     */
    private fun loadImages() {
        closeIcon?.run {
            Glide.with(activity).load("https://resource.example/user_popup_login_close.png").into(this)
        }
        bgImageView?.run {
            Glide.with(activity).load("https://resource.example/user_login_half_popup_bg.png").into(this)
        }
        findViewById<ImageView>(R.id.we_chat_login_popup_iv)?.run {
            Glide.with(activity).load("https://resource.example/user_icon_login_button_wechat.png").into(this)
        }
        // With no adUnitId the ad slot is hidden. Otherwise the ad loads and, once loaded, hides
        // the background image so the ad takes its place.
        if (TextUtils.isEmpty(loginParams?.adUnitId)) {
            adView?.visibility = View.GONE
        } else {
            adView?.setAdUnitId(loginParams?.adUnitId)
            adView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    bgImageView?.visibility = View.GONE
                }
            })
            adView?.loadAd()
            adView?.visibility = View.VISIBLE
        }
    }

    /**
     * 设置协议勾选
     */
    private fun setProtocolChecked(changeTo: Boolean? = false) {
        // Passing true forces the unchecked state. Passing false or null toggles instead: for
        // example, with protocolChecked false the icon becomes the checked drawable and the flag
        // becomes true.
        if (changeTo == true) {
            protocolCheckIcon?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            protocolChecked = false
        } else {
            protocolCheckIcon?.setImageResource(
                if (protocolChecked) R.drawable.user_icon_protocol_uncheck_new else R.drawable.user_icon_protocol_check_new
            )
            protocolChecked = !protocolChecked
        }
    }

    /**
     * 初始化协议文本
     */
    private fun setupAgreementText() {
        val config = UserModuleConfigHolder.getConfig()
        // Defaults to a resource id and is replaced by the configured protocolLinkColor only when
        // that value is non-zero.
        var color = R.color.tab_color_text_select
        config?.let {
            if (it.protocolLinkColor != 0) {
                color = it.protocolLinkColor
            }
        }
        // Builds the hint text followed by the clickable legal-items text, both tinted gray. Only
        // the legal-items part carries ProtocolClickSpan.
        val builder = SpanBuilder.from(activity.getText(R.string.tishi_info_01))
            .setForegroundColor(ContextCompat.getColor(activity, R.color.user_color_879099))
            .append(activity.getText(R.string.login_legal_items_hint))
            .setClickSpan(ProtocolClickSpan(config, this, color, activity))
            .setForegroundColor(ContextCompat.getColor(activity, R.color.user_color_879099))
            .create()
        agreementText = findViewById(R.id.we_chat_login_popup_agreement_tv)
        agreementText?.run {
            // The movement method makes the click span respond to taps, and the transparent
            // highlight hides the pressed-state background.
            movementMethod = LinkMovementHelper.getInstance()
            text = builder
            highlightColor = ContextCompat.getColor(this.context, android.R.color.transparent)
        }
    }

    /**
     * 检查协议确认
     */
    private fun checkProtocolAndLogin() {
        // Nothing happens once the activity is no longer alive.
        if (ThirdPartyAppUtils.isActivityAlive(activity)) {
            if (!protocolChecked) {
                // The agreement dialog is built once and reused. Confirming it flips
                // protocolChecked from false to true and then starts login at once.
                if (protocolDialog == null) {
                    protocolDialog = LoginProtocolHelper.createAgreementDialog(
                        context, LoginProtocolHelper.createAgreementView(activity, LoginProtocolHelper.buildAlipayAgreementText(activity)),
                        {
                            setProtocolChecked()
                            startWeChatLogin()
                        }
                    )
                }
                // Guards against stacking a second show on a dialog that is already visible.
                if (!protocolDialog!!.isShowing) {
                    protocolDialog?.show()
                }
            } else {
                startWeChatLogin()
            }
        }
    }

    /**
     * 执行微信登录流程
     */
    private fun startWeChatLogin() {
        // The loading dialog is hidden as soon as the request returns, whatever the outcome. On
        // success WeChat authorization starts. On an API failure the popup falls back. Any other
        // failure only hides the dialog and leaves the popup open.
        CantCancelLoadingDialogHelper.showLoading(activity, loadingDialog)
        scope.launch {
            val response = ServiceFactory2.create(UserLoginApi::class.java)
                .requestAuthBackup(AuthAction())
                .awaitHiResponse()
            CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
            if (response.isSuccess) {
                launchWeChatAuth(response.data, false)
            } else if (response.isApiFailed) {
                showErrorToast(response.msg)
            }
        }
    }

    /**
     * 启动微信授权
     */
    private fun launchWeChatAuth(authInfo: AuthInfo?, isRequest: Boolean) {
        // Without the WeChat app installed, showErrorToast reports it and falls back to the
        // general login popup.
        if (!PackageUtils.isPackageInstalled(context, AuthConfig.wechatPackage)) {
            context?.let {
                showErrorToast(it.getString(R.string.user_str_wechat_not_install))
            }
            return
        }
        // The authorization request carries the state, scope and app id values taken from
        // AuthConfig.
        WeChatAuthManager.startAuth(context, JSONObject().apply {
            put(AuthConfig.stateKey, AuthConfig.stateKey)
            put(AuthConfig.scopeKey, AuthConfig.scopeUserInfo)
            put(AuthConfig.appIdKey, AuthConfig.appId)
        }, object : AuthResultCallback {
            override fun onResult(resp: JSONObject?) {
                // A null response is ignored. Otherwise the auth manager is reset before any
                // check, and results arriving after the activity is gone are dropped.
                resp ?: return
                WeChatAuthManager.reset()
                if (context == null || activity.isDestroyed || activity.isFinishing) {
                    return
                }
                // A missing or non-integer error code becomes -1, which takes the generic failure
                // branch and falls back.
                val errCode = try {
                    resp.getInt(AuthConfig.errCodeKey)
                } catch (e: Exception) {
                    -1
                }
                // 微信返回码：-4 拒绝授权，-2 用户取消，0 成功
                if (errCode == -4) {
                    // Refusal and cancellation only show a toast and keep this popup open so the
                    // user can retry.
                    HMUIToast.toastFail(context, context.getString(R.string.auth_login_refuse))
                } else if (errCode == -2) {
                    HMUIToast.toastFail(context, context.getString(R.string.auth_login_cancel))
                } else if (errCode == 0) {
                    requestWeChatLogin(resp)
                } else {
                    showErrorToast(context.getString(R.string.we_chat_login_failure))
                }
            }

        })
    }

    /**
     * 请求微信登录
     */
    private fun requestWeChatLogin(resp: JSONObject?) {
        // The authorization code is read with optString from the WeChat response and sent as the
        // login action.
        presenter.requestWeChatLogin(
            WeChatLoginAction(code = resp?.optString(AuthConfig.codeKey)),
            object : WeChatLoginPresenter2.WeChatLoginResultCallback {
                override fun onStart() {
                    // Reports exposure of the WeChat login attempt under the current login guid.
                    UserLoginUbt.userModuleExpose(context, UserLoginUbt.getLoginGuid(), "微信登录")
                }

                override fun onResponse(response: HiResponse<LoginInfo>) {
                    // Reports success flag, code and message of every response together with the
                    // elapsed login duration.
                    UserLoginUbt.userResultExpose(
                        context,
                        UserLoginUbt.getLoginGuid(),
                        "微信登录",
                        response?.isSuccess.toString(),
                        response?.code.toString(),
                        response?.msg,
                        loginDuration = UserLoginUbt.getLoginDuration()
                    )
                }

                // A successful response without data is treated as a failure and triggers the
                // fallback popup.
                override fun onSuccess(response: HiResponse<LoginInfo>) {
                    CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
                    if (activity.isDestroyed || activity.isFinishing) {
                        return
                    }
                    if (response?.data == null) {
                        showErrorToast(activity.getString(R.string.we_chat_login_failure))
                        return
                    }
                    finishLogin(response.data)
                }

                // An API failure hides the loading dialog and, if the activity is still usable,
                // falls back with a generic failure toast.
                override fun onApiFailed(response: HiResponse<LoginInfo>) {
                    CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
                    if (activity.isDestroyed || activity.isFinishing) {
                        return
                    }
                    showErrorToast(activity.getString(R.string.we_chat_login_failure))
                }
            })
    }

    /**
     * 完成登录流程
     */
    private fun finishLogin(loginInfo: LoginInfo) {
        // Dismissing first also unregisters the receiver, so any login broadcast sent afterwards
        // no longer reaches onLoginSuccess.
        dismiss()
        // 4：微信登录类型
        loginChecker.login(4, loginInfo)
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        // The success toast is skipped if the activity has died meanwhile.
        if (ThirdPartyAppUtils.isActivityAlive(activity)) {
            HMUIToast.toastSuccess(activity, "登录成功")
        }
    }

    /**
     * 创建显示动画
     */
    override fun onCreateShowAnimation(): Animation? {
        // Slides up from one full parent height below its final spot to its resting position over
        // 200 ms.
        val showTranslation =
            TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f)
        showTranslation.setDuration(200)
        return showTranslation
    }

    /**
     * 创建退出动画
     */
    override fun onCreateDismissAnimation(dx: Int, dy: Int): Animation? {
        // The reverse of the show animation: slides down by one parent height over 200 ms.
        val dismissTranslation =
            TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f)

        dismissTranslation.setDuration(200)
        return dismissTranslation
    }

    /**
     * 显示错误消息
     */
    private fun showErrorToast(msg: String?) {
        // The toast is skipped for an empty message or a dead activity, but the fallback below
        // runs in every case.
        if (ThirdPartyAppUtils.isActivityAlive(activity) && !TextUtils.isEmpty(msg)) {
            HMUIToast.toastFail(activity, msg!!)
        }
        fallbackToLoginPopup()
    }

    /**
     * 显示登录弹窗
     */
    private fun fallbackToLoginPopup() {
        // Records the WE_CHAT ordinal in skipLoginStrategy and reopens the general login popup
        // with the same params. With null params nothing is recorded and null is passed on.
        dismiss()
        loginParams?.skipLoginStrategy = LoginStrategy.WE_CHAT.ordinal
        LoginPopupLauncher.launch(activity, loginParams)
    }

    private fun onOtherLoginClick() {
        fallbackToLoginPopup()
        // The click is tracked after the fallback popup has already been launched.
        LoginTracker.trackClickButton(
            activity,
            page = "usr_Half_screen_login",
            button = "usr_other_login_type",
            extra = "half_screen_wechat",
        )
    }

    /**
     * 微信登录处理
     */
    private fun onWeChatLoginClick() {
        // Login may wait on the agreement dialog, while the click is tracked at once.
        checkProtocolAndLogin()
        LoginTracker.trackClickButton(
            activity,
            page = "usr_Half_screen_login",
            button = "usr_wechat_login",
            extra = "half_screen_wechat",
        )
    }

    /**
     * Opens the configured protocol link, or a resolved default route when the config or its link
     * is null or empty.
     */
    class ProtocolClickSpan(
        private val config: UserModuleInitConfig?, private val popup: WeChatLoginPopup, color: Int, context: Activity
    ) : CommonClickSpan(context, color) {

        override fun onClick(widget: View) {
            val loginProtocolUrl: String? = config?.loginProtocolLink
            if (TextUtils.isEmpty(loginProtocolUrl)) {
                UrlRouter.with(popup.context).url(JourneyUrlUtils.resolveUrl("layer?showBtn=false")).start()
            } else {
                UrlRouter.with(popup.context).url(loginProtocolUrl).start()
            }
        }
    }

    /**
     * 显示时注册事件监听
     */
    override fun show() {
        // Registration precedes initViews, and initViews reruns on every show, so each display
        // starts with fresh bindings and an unticked agreement before tracking fires.
        registerLoginReceiver()
        initViews()
        showPopupWindow()
        LoginTracker.trackLoginPageView(activity, "half_screen_wechat", biz = loginParams?.biz, uuid = loginParams?.adUnitId)
        LoginTracker.trackOtherLoginExpose(activity, "half_screen_wechat")
        LoginTracker.trackExposeEvent(
            activity,
            page = "usr_Half_screen_login",
            button = "usr_wechat_login",
            element = "usr_wechat_login",
        )
    }

    /**
     * 退出时移除事件监听
     */
    override fun dismiss() {
        // May run several times in one flow, for example from finishLogin, from the jump listener
        // and from onLoginSuccess. Each run unregisters the receiver and records a page exit.
        super.dismiss()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginOrOutReceiver)
        LoginTracker.trackLoginPageExit(activity, "half_screen_wechat", biz = loginParams?.biz, uuid = loginParams?.adUnitId)
    }

    /**
     * Any login broadcast received while shown closes this popup.
     */
    override fun onLoginSuccess() {
        dismiss()
    }

    /**
     * Logout broadcasts are received but have no effect here.
     */
    override fun onLogoutSuccess() {
    }

}
