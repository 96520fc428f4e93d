/*
 * Shows a bottom half-screen popup that offers one-tap login for the phone number carried in
 * LoginParams, with a protocol checkbox, an optional ad and a link to other login methods. Tapping
 * the login text goes through showAgreement, which requires the protocol to be accepted before
 * wxAuthLogin asks the quick-login platform for a token. quickLogin sends that token with device
 * and location data to UserLoginApi inside coroutineScope. Success hands the LoginInfo to
 * LoginPresenter, code 6005 goes through identity verification, and other failures go to
 * showThrowable, which toasts and relaunches the login popup for other methods. show must run
 * first, since it registers the broadcast receiver and binds the views that later steps read;
 * dismiss unregisters the receiver and records exit tracking.
 */
package com.cytavel.userbundle.business.login.loginpopup.quicklogin

import android.app.Activity
import android.content.IntentFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.verify.VerifyLoginHelper
import com.cytavel.userbundle.business.login.api.UserLoginApi
import com.cytavel.userbundle.business.login.contract.LoginPresenter
import com.cytavel.userbundle.business.login.loginpopup.LoginPopup
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupLauncher
import com.cytavel.userbundle.business.login.loginpopup.tracking.LoginTracker
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.gateway.ServiceFactory2
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserUtils2
import kotlinx.coroutines.launch
import org.json.JSONObject
import razerdp.basepopup.BasePopupWindow

/**
 * The same params object is read throughout and is changed by switch2OtherLogin before being
 * passed to LoginPopupLauncher.
 */
class QuickLoginPopup constructor(val activity: Activity, val params: LoginParams?) : BasePopupWindow(activity), View.OnClickListener, LoginOrOutReceiver.LoginStateListener, LoginPopup {

    private var bgImage: ImageView? = null
    private var adView: HBContainerAdView? = null
    private var phoneText: TextView? = null
    private var protocolCheck: ImageView? = null
    private var closeIcon: ImageView? = null
    private var agreementText: TextView? = null
    private var protocolText: TextView? = null
    private var protocolLayout: RelativeLayout? = null
    /**
     * True only after the user has accepted the protocol, either by tapping the checkbox row or by
     * confirming the agreement dialog; initViews resets it to false on every show.
     */
    private var isProtocolCheck = false
    private var otherText: TextView? = null
    /**
     * Built on the first tap while the protocol is unchecked, then reused, so later taps only show
     * it again.
     */
    private var dialog: EasyBikeDialog? = null
    /**
     * Although lazy, this is created during construction, because the init block below reads it to
     * set the jump listener.
     */
    private val loginCheck by lazy { LoginPresenter(activity, null) }
    private val coroutineScope = ScopeHolder()
    private val mBroadCast: LoginOrOutReceiver by lazy { LoginOrOutReceiver() }
    /**
     * One loading dialog is shared: wxAuthLogin shows it, and every success, failure and
     * verification path hides it through the same helper.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(activity)
    }

    init {
        // When the presenter reports a jump, the popup closes.
        loginCheck.setJumpListener {
            dismissPopup()
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_user_login_quick)
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped. Views are matched by reference, and protocolText is the
        // view that starts the login flow.
        if (!ClickDebouncer.isRapidClick()) {
            when (v) {
                protocolText -> {
                    onLoginButtonClick()
                }

                protocolLayout -> {
                    // Passing false toggles the checkbox rather than clearing it.
                    checkChangeAgreementState(false)
                }

                closeIcon -> {
                    dismiss()
                }

                otherText -> {
                    onOtherLoginClick()
                }
            }
        }
    }

    private fun registerLogin() {
        mBroadCast.setLoginStateListener(this)
        // Registers with the in-process LocalBroadcastManager only. The listener set above is this
        // popup, whose onLoginSuccess dismisses it; dismiss removes the registration again.
        LocalBroadcastManager.getInstance(activity)
            .registerReceiver(mBroadCast, IntentFilter().apply {
                addAction("com.cytavel.login.action")
            })
    }

    private fun initViews() {
        popupGravity = Gravity.BOTTOM
        // Tapping outside does not close the popup; it closes only through the close icon, a login
        // result or a switch to other login.
        setOutSideDismiss(false)
        isProtocolCheck = false
        bgImage = findViewById(R.id.popup_login_bg_iv)
        adView = findViewById(R.id.popup_login_ad_view)
        protocolLayout = findViewById(R.id.quick_login_popup_protocol_rl)
        protocolText = findViewById(R.id.quick_login_popup_tv)
        protocolCheck = findViewById(R.id.quick_login_popup_protocol_check_iv)
        phoneText = findViewById(R.id.quick_login_popup_phone_tv)
        closeIcon = findViewById(R.id.quick_login_close_iv)
        otherText = findViewById(R.id.quick_login_popup_other_tv)
        protocolText?.setOnClickListener(this)
        protocolLayout?.setOnClickListener(this)
        closeIcon?.setOnClickListener(this)
        otherText?.setOnClickListener(this)
        setIcon()
        setPhone()
        checkChangeAgreementState(true)
        initAgreementText()
    }

    private fun setIcon() {
        // The non-null assertions rely on findViewById in initViews having found both views in the
        // layout.
        Glide.with(activity).load("https://cdn.example/user_popup_login_close.png").into(closeIcon!!)
        Glide.with(activity).load("https://cdn.example/user_login_half_popup_bg.png").into(bgImage!!)
        // TextUtils.isEmpty is true for both null and "", so a missing adUnitId hides the ad view
        // entirely.
        if (TextUtils.isEmpty(params?.adUnitId)) {
            adView?.visibility = View.GONE
        } else {
            adView?.setAdUnitId(params?.adUnitId)
            adView?.setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener() {
                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // The background image is hidden only once an ad has actually loaded; until
                    // then both stay visible.
                    bgImage?.visibility = View.GONE
                }
            })
            adView?.loadAd()
            adView?.visibility = View.VISIBLE
        }

    }

    private fun setPhone() {
        phoneText?.text = params?.phone ?: ""
    }

    /**
     * true forces the unchecked state; false toggles it. For example, from unchecked, false shows
     * the check icon and sets isProtocolCheck to true, and a second false reverts both.
     */
    private fun checkChangeAgreementState(isCheck: Boolean) {
        if (isCheck) {
            protocolCheck?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            isProtocolCheck = false
        } else {
            protocolCheck?.setImageResource(if (!isProtocolCheck) R.drawable.user_icon_protocol_check_new else R.drawable.user_icon_protocol_uncheck_new)
            isProtocolCheck = !isProtocolCheck
        }
    }

    private fun initAgreementText() {
        agreementText = findViewById(R.id.quick_login_popup_agreement_tv)
        // If no operator type is available, the agreement text is left as the layout defines it.
        val operator = MobTechAuthUtil.getQuickLoginPlatformOperatorType(activity)
        if (operator != null) {
            // The sentence is built from four parts: grey leading text, a clickable operator
            // agreement name, a clickable legal-items hint that opens the login protocol, and grey
            // closing text.
            val spanQuickLogin = SpanBuilder.getBuilder(activity.getText(R.string.login_quick_login_agreement_first_text))
                .setForegroundColor(ContextCompat.getColor(activity, R.color.user_color_879099))
                .append(getOperatorText(operator))
                .setClickSpan(OperatorAgreementSpan(operator, activity, ContextCompat.getColor(activity, R.color.tab_color_text_select)))
                .append(activity.getText(R.string.login_legal_items_hint))
                .setClickSpan(OtherLoginClickSpan(activity, ContextCompat.getColor(activity, R.color.tab_color_text_select)))
                .append(activity.getText(R.string.login_quick_login_agreement_end_text))
                .setForegroundColor(ContextCompat.getColor(activity, R.color.user_color_879099))
                .create()
            // A movement method is needed for the click spans to receive taps in a TextView.
            agreementText?.movementMethod = com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper.getInstance()
            agreementText?.text = spanQuickLogin
            // A transparent highlight keeps a tapped link from being tinted.
            agreementText?.highlightColor = ContextCompat.getColor(activity, android.R.color.transparent)
        }
    }

    private fun getOperatorText(operator: String): String {
        return LoginProtocolHelper.getCarrierAgreementText(activity, operator)
    }

    private fun openOperatorProtocol(operator: String){
        LoginProtocolHelper.openCarrierAgreement(activity, operator)
    }

    private fun openOtherLogin(){
        LoginProtocolHelper.openLoginProtocol(activity)
    }

    private inner class OperatorAgreementSpan(private val operator: String, activity: Activity, resId: Int) : com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan(activity, resId) {

        override fun onClick(widget: View) {
            openOperatorProtocol(operator)
        }
    }

    private inner class OtherLoginClickSpan(activity: Activity, resId: Int) : com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan(activity, resId) {

        override fun onClick(widget: View) {
            openOtherLogin()
        }

    }

    /**
     * While the protocol is unchecked, the agreement dialog is shown instead of logging in. Its
     * confirm action ticks the checkbox and then starts login. If the protocol is already
     * accepted, login starts at once.
     */
    private fun showAgreement() {
        if (!isProtocolCheck) {
            if (dialog == null) {
                val spanAgreement = LoginProtocolHelper.buildLoginAgreementText(activity, params?.platformType)
                LoginProtocolHelper.createAgreementView(activity, spanAgreement).let {
                    dialog = LoginProtocolHelper.createAgreementDialog(
                        activity,
                        it,
                        {
                            checkChangeAgreementState(false)
                            wxAuthLogin()
                        }
                    )
                }
            }
            // Shows the dialog only if it is not already on screen, so repeated taps do not stack
            // it.
            if (!(dialog?.isShowing ?: false)) {
                dialog?.show()
            }
        } else {
            wxAuthLogin()
        }
    }

    /**
     * The loading dialog is shown before the platform lookup, so every exit path below has to hide
     * it; onFailed and showThrowable both do.
     */
    private fun wxAuthLogin() {
        CantCancelLoadingDialogHelper.showLoading(activity, loadingDialog, activity.getString(R.string.login_wait_info))
        val authType = MobTechAuthUtil.getPlatformType(context)
        // platform is null when params or platformType is null, or when no quick-login platform is
        // registered for that type. The exposure event is sent whenever platformType is present.
        val platform = params?.platformType?.let { platformType ->
            UserLoginUbt.onExchangeTokenExpose(activity)
            val auth = HelloThirdPartyAuth.getTargetPlatform(platformType) as QuickLoginPlatform?
            auth?.startAuth(activity, object : AuthListener<String> {
                // A null result is dropped silently. In that case the loading dialog
                // is never hidden.
                override fun onSuccess(result: String?) {
                    result?.let { token ->
                        quickLogin(params?.phone, token, platformType, authType)
                    }
                }

                override fun onFailed(code: String, description: String) {
                    CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
                    showThrowable(description)
                }
            })
            auth
        }
        // With no usable platform, a fixed message is toasted and the popup switches to other
        // login methods.
        if (platform == null) {
            showThrowable("一键登录不可用")
        }
    }

    override fun onCreateShowAnimation(): Animation {
        // x stays at 0 and y goes from 1f to 0f over 200 ms, so the popup slides up into place;
        // the dismiss animation runs the same path in reverse.
        return TranslateAnimation(2, 0f, 2, 0f, 2, 1f, 2, 0f).apply {
            duration = 200
        }
    }

    override fun onCreateDismissAnimation(
        width: Int, height: Int
    ): Animation {
        return TranslateAnimation(2, 0f, 2, 0f, 2, 0f, 2, 1f).apply {
            duration = 200
        }
    }

    /**
     * entity is the token string returned by the quick-login platform, and operator is the
     * platform type read from MobTechAuthUtil.
     */
    private fun quickLogin(phone: String?, entity: String, loginPlatform:String, operator: String?) {
        UserLoginUbt.userModuleExpose(
            context,
            UserLoginUbt.getLoginGuid(),
            "half_screen_quick"
        )
        coroutineScope.launch {
            val response = ServiceFactory2.getService(UserLoginApi::class.java).requestQuickLogin(
                QuickLoginRequest().apply {
                    loginSourceType = "loginSourceType"
                    ssid = UserUtils2.getOrCreateSsid(context)
                    // For the "CMCC" platform, the token is sent as it is. Any other platform
                    // supplies a JSON string whose fields are read with optString, which yields ""
                    // for a missing key.
                    if (loginPlatform == "CMCC") {
                        userToken = entity
                        cardNumType = "1"
                    } else {
                        JSONObject(entity).let {
                            processId = it.optString("processId")
                            userToken = it.optString("token")
                            authCode = it.optString("authCode")
                            opToken = it.optString("opToken")
                            cardNumType = "6"
                        }
                    }
                    // Only "CM", "CT" and "CU" set mobileType; for example, "CU" gives 1. Any
                    // other value, or a null operator, leaves it unset.
                    operator?.let {
                        when (operator) {
                            "CM" -> {
                                mobileType = 0
                            }

                            "CT" -> {
                                mobileType = 2
                            }

                            "CU" -> {
                                mobileType = 1
                            }
                        }
                    }
                    // Location fields come from the current LocationManager state at request time.
                    adCode = LocationManager.getInstance().adCode2
                    cityCode = LocationManager.getInstance().cityCode2
                    latitude = LocationManager.getInstance().latLng.latitude.toString()
                    longitude = LocationManager.getInstance().latLng.longitude.toString()
                    clientId = DeviceUtils2.getClientId(activity)
                }
            ).awaitHiResponse()
            // A failure that is neither a success nor an API failure hides the loading dialog and
            // falls back to other login methods. The result is still reported below.
            if (response.isSuccess) {
                handleLoginSuccess(response.data as LoginInfo)
            } else if (response.isApiFailed) {
                handleLoginResult(
                    response.data,
                    response.code,
                    response.msg,
                    phone,
                    entity,
                    loginPlatform
                )
            } else {
                showThrowable(response.msg)
            }
            // The result is tracked after handling on every path, with the success flag and
            // response code sent as strings.
            UserLoginUbt.userResultExpose(
                context,
                UserLoginUbt.getLoginGuid(),
                "half_screen_quick",
                response.isSuccess.toString(),
                response.code.toString(),
                response.msg,
                loginDuration = UserLoginUbt.getLoginDuration()
            )
        }
    }

    /**
     * The popup is dismissed before the presenter logs in. The success toast is skipped if the
     * activity is no longer alive.
     */
    private fun handleLoginSuccess(loginInfo: LoginInfo) {
        dismiss()
        loginCheck.login(3, loginInfo)
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        if (ThirdPartyAppUtils.isActivityAlive(activity)) {
            HMUIToast.toastSuccess(activity, "登录成功")
        }
    }

    /**
     * The loading dialog is hidden first, whatever the code.
     */
    private fun handleLoginResult(loginInfo: LoginInfo?, code: Int, errorMsg: String?, phone: String?, entity: String?, authType: String?) {
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        when (code) {
            // Code 99 only hides the loading dialog and leaves the popup open with no message.
            99 -> {
            }

            // Code 6005 hands the authUrl and authToken from the response data to identity
            // verification, together with the original phone, token and platform.
            6005 -> {
                verifyQuickLogin(loginInfo?.authUrl, loginInfo?.authToken, phone, entity, authType)
            }

            else -> {
                showThrowable(errorMsg)
            }
        }
    }

    private fun verifyQuickLogin(authUrl: String?, authToken: String?, phone: String?, entity: String?, authType: String?) {
        // Verification runs only when both authUrl and authToken are non-empty; otherwise a fixed
        // failure message is shown and the popup switches to other login.
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            VerifyLoginHelper.verifyIdentity(activity,
                authUrl,
                authToken,
                phone,
                {
                    // On success, the verifier supplies a new auth token, which is exchanged for a
                    // login below.
                    verifyNewEntityQuickLogin(it, phone, entity, authType)
                }, {
                    // On failure, the message is shown only while the activity is alive; in that
                    // case showThrowable also switches to other login.
                    if (ThirdPartyAppUtils.isActivityAlive(activity)) {
                        showThrowable(activity.getString(R.string.user_string_account_verify_fail))
                    }
                })
        } else {
            showThrowable("一键登录失败")
        }
    }

    /**
     * A successful verified login ends in handleLoginSuccess. An API failure goes back through
     * handleLoginResult, so a further 6005 starts verification again.
     */
    private fun verifyNewEntityQuickLogin(authToken: String, phone: String?, entity: String?, authType: String?) {
        coroutineScope.launch {
            val response = VerifyLoginHelper.verifyLogin(authToken, activity)
            if (response.isSuccess) {
                handleLoginSuccess(response.data as LoginInfo)
            } else if (response.isApiFailed) {
                handleLoginResult(
                    response.data,
                    response.code,
                    response.msg,
                    phone,
                    entity,
                    authType
                )
            }
        }
    }

    /**
     * An empty or null message skips the toast, but the loading dialog is still hidden and the
     * popup still switches to other login.
     */
    private fun showThrowable(desc: String?) {
        if (ThirdPartyAppUtils.isActivityAlive(activity) && !TextUtils.isEmpty(desc)) {
            HMUIToast.toastLong(activity, desc)
        }
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        switch2OtherLogin()
    }

    private fun switch2OtherLogin() {
        dismiss()
        //切换到其他登录方式，取消自动跳转
        params?.skipLoginStrategy = LoginStrategy.QUICK.ordinal
        // The same params, with skipLoginStrategy set to the QUICK ordinal, are handed to the
        // launcher after this popup is dismissed.
        LoginPopupLauncher.launch(activity, params)
    }

    /**
     * The receiver is registered before the views are set up and shown. The page-exit event is
     * tracked in dismiss.
     */
    override fun show() {
        registerLogin()
        initViews()
        showPopupWindow()
        LoginTracker.trackLoginPageView(
            activity,
            "half_screen_quick",
            params?.biz,
            params?.adUnitId
        )
        LoginTracker.trackOtherLoginExpose(
            activity,
            "half_screen_quick"
        )
    }

    override fun dismiss() {
        super.dismiss()
        // Every dismiss path unregisters the receiver and records both tracking events, including
        // dismissals caused by a successful login.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mBroadCast)
        LoginTracker.trackLoginPageExit(
            activity,
            "half_screen_quick",
            params?.biz,
            params?.adUnitId
        )
        LoginTracker.trackExposeEvent(
            activity,
            page = "usr_Half_screen_login",
            element = "usr_one_click_binding",
            button = "usr_one_click_binding",
            loginType = "half_screen_quick"
        )
    }

    /**
     * The agreement check runs first; the click is tracked whether or not login then starts.
     */
    private fun onLoginButtonClick() {
        showAgreement()
        LoginTracker.trackClickButton(
            activity,
            page = "usr_Half_screen_login",
            button = "usr_one_click_binding",
            extra = "half_screen_quick"
        )
    }

    /**
     * Switching to other login closes this popup before the click is tracked.
     */
    private fun onOtherLoginClick() {
        switch2OtherLogin()
        LoginTracker.trackClickButton(
            activity,
            page = "usr_Half_screen_login",
            button = "usr_other_login_type",
            extra = "half_screen_quick"
        )
    }

    private fun dismissPopup() {
        dismiss()
    }

    /**
     * Called when the registered receiver reports a login, for example one completed in another
     * screen, and closes the popup.
     */
    override fun onLoginSuccess() {
        dismiss()
    }

    /**
     * Logout broadcasts are ignored by this popup.
     */
    override fun onLogoutSuccess() {}
}
