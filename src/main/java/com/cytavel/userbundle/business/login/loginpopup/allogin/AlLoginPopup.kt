/*
 * Shows a bottom-anchored login sheet whose main button signs the user in through Alipay and whose
 * other actions hand off to the general login popup. show() registers a local broadcast receiver,
 * binds the views and sends exposure tracking, and dismiss() unregisters the receiver and tracks
 * the exit. A login click first needs the protocol checkbox ticked, or acceptance in an agreement
 * dialog. It then fetches an auth string from the server, passes it to the Alipay platform SDK,
 * and exchanges the returned auth code through AllLoginPresenter. Failures reported by the server,
 * the platform or the login call all go to onLoginFailed, which dismisses this sheet and
 * relaunches LoginPopupLauncher with the Alipay strategy marked as skipped.
 */
package com.cytavel.userbundle.business.login.loginpopup.allogin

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
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginControl
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginPresenter
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.loginpopup.LoginPopup
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupLauncher
import com.cytavel.userbundle.business.login.loginpopup.tracking.LoginTracker
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.url.JourneyUrlUtils
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow

/**
 * The popup is its own click listener and login-state listener. params may be null; then no ad is
 * shown and the fallback relaunch receives null.
 */
class AlLoginPopup(val activity: Activity, val params: LoginParams?) : BasePopupWindow(activity), View.OnClickListener, LoginOrOutReceiver.LoginStateListener, LoginPopup {

    private var bgImageView: ImageView? = null
    private var adView: HBContainerAdView? = null
    private var buttonLayout: LinearLayout? = null
    private var protocolLayout: RelativeLayout? = null
    private var otherLoginText: TextView? = null
    private var protocolCheckIv: ImageView? = null
    private var closeIv: ImageView? = null
    private var agreementText: TextView? = null
    /**
     * Kept in step with the checkbox icon. initViews resets it to false, so each show starts
     * unchecked, and onLoginClick reads it to decide whether the agreement dialog comes first.
     */
    private var protocolChecked: Boolean = false
    /**
     * Built on the first unchecked login click and reused afterwards, so its accept callback is
     * bound only once.
     */
    private var protocolDialog: EasyBikeDialog? = null

    /**
     * Although lazy, it is created during construction, because the init block sets its jump
     * listener.
     */
    private val iLoginCheck: LoginPresenter by lazy { LoginPresenter(activity, null) }
    private val alLoginImpl: AllLoginPresenter by lazy { AllLoginPresenter(context, null) }
    /**
     * Shown by startAliLogin. It is hidden when the auth-string request returns and hidden again
     * in onLoginResult.
     */
    private val loadingCantCancelDialog: HMUILoadingDialog by lazy { CantCancelLoadingDialogHelper.getLoadingDialog(activity) }
    private val scope = ScopeHolder()
    
    init {
        // A jump reported by the login presenter closes this popup.
        iLoginCheck.setJumpListener {
            dismiss()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_user_login_al)
    }

    override fun onClick(v: View?) {
        // Drops taps that come too soon after the previous one, so a double tap cannot start two
        // login requests.
        if (ClickDebouncer.isRapidClick()) return

        // Views are matched by identity against the fields bound in initViews; any other view is
        // ignored.
        if (v === buttonLayout) {
            onAlipayClick()
        } else if (v === protocolLayout) {
            updateProtocolCheck()
        } else if (v === closeIv) {
            dismiss()
        } else if (v === otherLoginText) {
            onOtherLoginClick()
        }
    }

    private val loginReceiver: LoginOrOutReceiver by lazy { LoginOrOutReceiver() }

    private fun registerLoginReceiver() {
        loginReceiver.setLoginStateListener(this)
        // Listens for one local action. A login broadcast reaches onLoginSuccess, which closes the
        // popup, and dismiss unregisters the receiver.
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(loginReceiver, IntentFilter().apply {
                addAction("com.cytavel.login.action")
            })
    }

    private fun initViews() {
        // Runs before showPopupWindow in show, so the sheet sits at the bottom and a tap outside
        // it does not close it.
        popupGravity = Gravity.BOTTOM
        setOutSideDismiss(false)
        protocolChecked = false

        bgImageView = findViewById(R.id.popup_login_bg_iv)
        closeIv = findViewById(R.id.al_login_close_iv)
        adView = findViewById(R.id.popup_login_ad_view)
        buttonLayout = findViewById(R.id.al_login_popup_bt_ll)
        protocolLayout = findViewById(R.id.al_login_popup_protocol_rl)
        otherLoginText = findViewById(R.id.al_login_popup_other_tv)
        protocolCheckIv = findViewById(R.id.al_login_popup_protocol_check_iv)
        closeIv?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        buttonLayout?.setOnClickListener(this)
        otherLoginText?.setOnClickListener(this)
        loadImages()
        // Passing true forces the unchecked state whatever the current flag is.
        updateProtocolCheck(true)
        initAgreementText()
    }

    private fun loadImages() {
        Glide.with(activity)
            .load("https://resource.example/user_popup_login_close.png")
            .into(closeIv!!)

        Glide.with(activity)
            .load("https://resource.example/user_login_half_popup_bg.png")
            .into(bgImageView!!)

        // With null params or an empty ad unit id, the ad view is hidden and the background image
        // stays. Otherwise the ad loads and hides the background once it has loaded.
        if(TextUtils.isEmpty(params?.adUnitId)) {
            adView?.visibility = View.GONE
        } else {
            adView?.setAdUnitId(params?.adUnitId)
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
     * With dismiss true it always unchecks; otherwise it toggles. The icon and protocolChecked
     * always change together. Example: from unchecked, a tap on the protocol row calls
     * updateProtocolCheck() and leaves it checked.
     */
    private fun updateProtocolCheck(dismiss: Boolean? = false) {
        if (dismiss == true) {
            protocolCheckIv?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            protocolChecked = false
        } else if (protocolChecked) {
            protocolCheckIv?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            protocolChecked = false
        } else {
            protocolCheckIv?.setImageResource(R.drawable.user_icon_protocol_check_new)
            protocolChecked = true
        }
    }

    private fun initAgreementText() {
        agreementText = findViewById(R.id.al_login_popup_agreement_tv)
        // The agreement line is built from two string resources, and ProtocolClickSpan is attached
        // after the second one is appended.
        val userContent = SpanBuilder.from(activity.getText(R.string.tishi_info_01))
                .setForegroundColor(ContextCompat.getColor(activity, R.color.user_color_879099))
                .append(activity.getText(R.string.login_legal_items_hint))
                .setClickSpan(ProtocolClickSpan(activity, R.color.tab_color_text_select))
                .setForegroundColor(ContextCompat.getColor(activity, R.color.user_color_879099))
                .create()
        agreementText?.apply {
            // The link movement method lets click spans receive taps, and the transparent
            // highlight hides the tap highlight color.
            movementMethod = LinkMovementHelper.getInstance()
            text = userContent
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    private fun onLoginClick() {
        // Without Alipay installed, the click does nothing.
        if (!ThirdPartyAppUtils.isAlipayInstalled(activity)) {
            return
        }
        if (!protocolChecked) {
            if (protocolDialog == null) {
                // Accepting the dialog ticks the checkbox and then starts login, so the user need
                // not tap the button again.
                protocolDialog = LoginProtocolHelper.createAgreementDialog(context, LoginProtocolHelper.createAgreementView(activity, LoginProtocolHelper.buildAlipayAgreementText(activity)), {
                    updateProtocolCheck()
                    startAliLogin()
                })
            }
            // Shown only when not already visible, so repeated taps do not stack it.
            protocolDialog?.let { if (!it.isShowing) it.show() }
            return
        }
        startAliLogin()
    }

    private fun startAliLogin() {
        // The loading dialog is hidden on every response. A success starts Alipay auth, and any
        // failure goes through onLoginFailed, which relaunches the other login popup.
        CantCancelLoadingDialogHelper.showLoading(activity, loadingCantCancelDialog)
        scope.launch {
            // On success, response.data carries infoStr, which startAlipayAuth hands to the SDK as
            // order info.
            val response = ServiceFactory2.create(UserLoginApi::class.java).requestAuthBackup(AuthAction()).awaitHiResponse()
            CantCancelLoadingDialogHelper.hideLoading(activity, loadingCantCancelDialog)
            if (response.isSuccess) {
                startAlipayAuth(response.data)
            } else {
                onLoginFailed(response.getMsg())
            }
        }
    }

    private fun startAlipayAuth(authInfo: AuthInfo?) {
        // A null or empty auth string ends the flow here with no toast and no fallback, so the
        // popup stays open.
        if (authInfo == null || TextUtils.isEmpty(authInfo.infoStr)) {
            return
        }
        // If the platform lookup yields null, the elvis branch reports the platform-missing string
        // through onLoginFailed.
        val info = AliPayAuthInfo()
        info.setOrderInfo(authInfo.infoStr)
        // start ali auth
        (HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as AliPayPlatform?)?.startAuth(
                context, info, object : AuthListener<Any> {
            override fun onSuccess(o: Any?) {
                // The SDK result is cast to AliAuthResultModel; a null result passes a null auth
                // code on.
                loginWithAuthCode((o as AliAuthResultModel?)?.authCode)
            }

            override fun onFailed(code: String, errMsg: String) {
                onLoginFailed(errMsg)
            }
        }) ?: onLoginFailed(activity.getString(R.string.ali_login_platform_null))
    }

    private fun loginWithAuthCode(authCode: String?) {
        // Sends the auth code with the app channel and an empty third argument. The callback
        // splits tracking (onStart, onResponse) from outcome (onSuccess, onFailure).
        alLoginImpl.login(LoginAuthAction(authCode, AppInfoUtils.getChannel(activity), "").apply { loginSourceType = "loginSourceType" }, object : AllLoginControl.AllLoginCallback{
            override fun onFailure(response: HiResponse<LoginInfo?>) {
                response ?: return
                onLoginFailed(response.msg)
            }

            override fun onSuccess(response: HiResponse<LoginInfo?>) {
                // Only a non-null LoginInfo reaches onLoginResult; a success without data leaves
                // the popup as it is.
                response?.data?.run { onLoginResult(this) }
            }

            override fun onResponse(response: HiResponse<LoginInfo?>) {
                // Reports this popup's login outcome with its success flag, code, message and the
                // login duration.
                UserLoginUbt.userResultExpose(context, UserLoginUbt.getLoginGuid(), "half_screen_al", response?.isSuccess.toString(), response?.code.toString(), response?.msg, null, null, null, null, UserLoginUbt.getLoginDuration())
            }

            override fun onStart() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.getLoginGuid(), "half_screen_al")
            }
        })
    }

    private fun onLoginResult(response: LoginInfo) {
        // Dismisses first, which also unregisters the receiver, then hands the LoginInfo to the
        // login presenter. The loading dialog is hidden again here in case it is still showing.
        dismiss()
        iLoginCheck.login(2, response)
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingCantCancelDialog)
        if (ThirdPartyAppUtils.isAlipayInstalled(activity)) {
            // The success toast appears only when Alipay is installed.
            HMUIToast.toastSuccess(activity, "登录成功")
        }
    }

    override fun onCreateShowAnimation(): Animation {
        // Slides in from one parent height below to its resting place over 200 ms.
        val showTransAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f,
            Animation.RELATIVE_TO_PARENT, 0f
        )
        showTransAnimation.duration = 200
        return showTransAnimation
    }

    override fun onCreateDismissAnimation(width: Int, height: Int): Animation? {
        // The reverse of the show animation: slides down by one parent height over 200 ms.
        val dismissTransAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_PARENT, 1f
        )
        dismissTransAnimation.duration = 200
        return dismissTransAnimation
    }

    // region Failed Handle
    private fun onLoginFailed(msg: String?) {
        // A toast appears only for a non-empty message with Alipay installed, but the fallback
        // happens in every case.
        if (ThirdPartyAppUtils.isAlipayInstalled(activity) && !TextUtils.isEmpty(msg)) {
            HMUIToast.toastFail(activity, msg)
        }
        fallbackToOtherLogin()
    }

    private fun fallbackToOtherLogin() {
        dismiss()
        // Records the ALI strategy's ordinal as skipLoginStrategy before relaunching. With null
        // params, nothing is recorded and null is passed on.
        params?.skipLoginStrategy = LoginStrategy.ALI.ordinal
        LoginPopupLauncher.launch(activity, params)
    }
    // endregion

    private fun onOtherLoginClick() {
        // Falls back before tracking, so the click is logged after this popup has been dismissed.
        fallbackToOtherLogin()
        LoginTracker.trackClickButton(activity,
            page = "usr_Half_screen_login",
            button = "usr_other_login_type",
            extra = "half_screen_al"
        )
    }

    private fun onAlipayClick() {
        onLoginClick()
        LoginTracker.trackClickButton(activity,
            page = "usr_Half_screen_login",
            button = "usr_click_alipay",
            extra = "half_screen_al"
        )
    }

    override fun show() {
        // The receiver is registered and the views are bound before the window shows. initViews
        // runs on every show, so the checkbox is reset each time.
        registerLoginReceiver()
        initViews()
        showPopupWindow()

        LoginTracker.trackLoginPageView(activity, loginType = "half_screen_al", biz = params?.biz , uuid = params?.adUnitId)

        LoginTracker.trackOtherLoginExpose(activity, loginType = "half_screen_al")
        LoginTracker.trackExposeEvent(activity, page = "usr_Half_screen_login", button = "usr_click_alipay", element = "usr_click_alipay")
    }

    override fun dismiss() {
        super.dismiss()
        // Pairs with the registration in show.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginReceiver)
        
        LoginTracker.trackLoginPageExit(activity, loginType = "half_screen_al", biz = params?.biz , uuid = params?.adUnitId)
    }

    /**
     * Called by the login receiver when the login action is broadcast.
     */
    override fun onLoginSuccess() {
        dismiss()
    }

    override fun onLogoutSuccess() {}

    private inner class ProtocolClickSpan constructor(
        activity: Activity,
        color: Int
    ) : CommonClickSpan(activity, color) {
        override fun onClick(widget: View) {
            // Opens the agreement layer page through the URL router with showBtn set to false.
            UrlRouter.from(this@AlLoginPopup.context).url(JourneyUrlUtils.resolveUrl("layer?showBtn=false")).start()
        }
    }
}
