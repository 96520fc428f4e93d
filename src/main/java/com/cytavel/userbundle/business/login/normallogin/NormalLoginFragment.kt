/*
 * Phone-number login screen: the fragment wires up the phone input, the get-code button,
 * third-party login icons, the agreement text and a slide-captcha dialog, and passes user actions
 * to a NormalLoginContract presenter. The presenter answers through the view callbacks such as
 * showPhoneNumber, showSlideCaptcha, showResult, dismissCaptcha, showLoginProblems and finish.
 * initTab runs setup from onViewCreated: it registers listeners, applies the optional
 * UserModuleInitConfig, builds the agreement span and prefills a cached number. Showing and hiding
 * the fragment send exposure and page-view tracking, and a keyboard listener scrolls the form so
 * the agreement line stays above the keyboard.
 */
package com.cytavel.userbundle.business.login.normallogin

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.hello.rover.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.hiubt.UbtTracker as HiUbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginContract
import com.cytavel.userbundle.business.login.normallogin.presenter.NormalLoginPresenter
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.ExperimentChecker
import com.cytavel.userbundle.utils.UbtTracker
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.cytavel.ui.view.ext.isVisible
import com.cytavel.userbundle.widget.SplitNumberEditText

import kotlinx.android.synthetic.main.user_view_normal_login_type.*

class NormalLoginFragment : BaseFragment(),
    TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
    NormalLoginContract.NormalLoginView, InputMethodLayout.KeyboardsChangeListener,
    SplitNumberEditText.OnSplitEditKeyListener {
    // Pixels scrolled when the keyboard appears; computed in onKeyBoardStateChange and clamped so
    // it is never negative.
    private var keyboardOffset = 0

    override fun getContentViewId(): Int {
        return R.layout.user_view_normal_login_type
    }

    // The presenter is lazy, but onAttach has already touched it, so this hands the base class the
    // instance built there.
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTab()
    }

    // Set only when the cached number was written into the input; the tracking calls send the
    // phone number only while this is true and the input is non-empty.
    private var hasPrefilledPhone = false

    private fun initTab() {
        login_normal_iv.visibility = View.GONE
        login_ali_iv.visibility = View.VISIBLE
        loginBackIv?.gone()
        loginCloseIv?.visible()
        loginBackIv?.setOnClickListener(this)
        loginTv.setOnClickListener(this)
        loginCloseIv?.setOnClickListener(this)
        mobilePhoneEdt.addTextChangedListener(this)
        mobilePhoneEdt.setOnSplitEditKeyListener(this)
        mobilePhoneEdt.onFocusChangeListener = this
        mobilePhoneEdt?.textSize = 16f
        phoneEdtClearIv.setOnClickListener(this)
        login_ali_iv.setOnClickListener(this)
        login_we_chat_iv.setOnClickListener(this)
        protocolRl.setOnClickListener(this)
        tv_login_problems.setOnClickListener(this)
        // Default button text; applyModuleConfig runs after this so captchaLoginButtonTitle can
        // replace it.
        loginTv.text = resources.getText(R.string.user_login_button_verification_code_hint)
        applyModuleConfig()
        // Must follow applyModuleConfig, because it reads moduleConfig for the link colour and
        // hint; called earlier, it would always use the resource defaults.
        setupAgreementText()
        methodLayout.setKeyboardStateListener(this)
        // unless login recommendation is off, fill in the cached phone number of a phone-number login
        context?.let {
            if (UserLoginGreyUtils.getLoginRecommend(it) == UserLoginGreyUtils.LoginRecommend.NOT_RECOMMEND)
                return@let
            // Each missing piece (no account, no login info, no mobile, no login type) leaves the
            // let block without prefilling.
            val cacheInfo = AccountStorage.getCurrentAccount(it) ?: return@let
            val mobile = cacheInfo.loginInfo?.mobile ?: return@let
            val loginType = cacheInfo.loginInfo?.loginType ?: return@let
            if (TextUtils.isEmpty(mobile) || loginType != 1)
                return@let
            // The TextWatcher registered above fires here, so a cached 11-character number enables
            // the button and shows the clear icon at once.
            mobilePhoneEdt?.setText(Editable.Factory.getInstance().newEditable(mobile))
            hasPrefilledPhone = true
        }

        paopaoding_login_back?.setOnClickListener {
            presenter.onCloseClick()
        }
    }

    private var moduleConfig: UserModuleInitConfig? = null

    // A null config leaves the layout defaults in place; only WeChat visibility is still decided,
    // by the experiment check alone.
    private fun applyModuleConfig() {
        moduleConfig = UserModuleConfigHolder.getConfig()
        //是否使用wechat登录
        val isOptimised = ExperimentChecker.isExperimentEnabled(
            context,
            "202310161437187512",
            "202310161437187623",
            "202310161437187623"
        )
        login_we_chat_iv?.visibility = if (isOptimised) View.VISIBLE else View.GONE
        // Only an explicit false hides the Alipay row; a null config or null flag leaves it shown,
        // matching the checks in onKeyBoardStateChange.
        if (moduleConfig?.useAliPayLogin == false) {
            moreTypeLl?.visibility = View.GONE
        }

        moduleConfig?.protocolUncheckedCircleImage?.let {
            protocolCheckIv?.setImageDrawable(it)
        }
        moduleConfig?.topCloseImage?.let {
            loginCloseIv?.setImageDrawable(it)
        }
        moduleConfig?.loginButtonBgColor?.let {
            loginTv?.background = it
        }
        moduleConfig?.inputCursorColor?.let {
            // The textCursorDrawable setter exists from API 29, so on older devices the configured
            // cursor is ignored.
            if (Build.VERSION.SDK_INT >= 29) {
                mobilePhoneEdt?.textCursorDrawable = it
            }
        }
        // captchaLoginButtonTitle
        moduleConfig?.captchaLoginButtonTitle?.let {
            loginTv?.text = it
        }

        // useLoginProblemView
        moduleConfig?.useLoginProblemView?.let {
            tv_login_problems?.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    // Sends exposure events only for widgets visible at this moment, then the page-view event; the
    // presenter then restores state from the arguments on every show, not just the first.
    override fun onFragmentShow() {
        super.onFragmentShow()
        if (login_we_chat_iv.isVisible()) {
            UserLoginUbt.userModuleExpose(
                this.context,
                pageId = "component_default_page",
                moduleId = "usr_wechat_login",
                contentId = "usr_wechat_login"
            )
        }
        if (moreTypeLl.isVisible()) {
            UserLoginUbt.userModuleExpose(
                this.context,
                pageId = USER_LOGIN_PAGE,
                moduleId = "usr_click_alipay",
                contentId = "usr_click_alipay"
            )
        }
        // if fill the phone number automatically, get the phone number
        val phoneNumber = if (hasPrefilledPhone && !TextUtils.isEmpty(mobilePhoneEdt?.text)) {
            mobilePhoneEdt?.text.toString()
        } else ""
        if (phoneEdtClearIv.isVisible()) {
            UserLoginUbt.userModuleExpose(
                this.context,
                pageId = USER_LOGIN_PAGE,
                moduleId = "usr_clear_phone_number",
                contentId = "usr_clear_phone_number",
                phoneNumFill = phoneNumber
            )
        }
        UserLoginUbt.onUserPageViewEvent(
            this.context, page = USER_LOGIN_PAGE,
            phoneNumFill = phoneNumber, lastPage = ThirdPartyAppUtils.lastPage
        )
        arguments?.let{
            presenter?.restoreState(it)
        }
    }

    // Mirrors onFragmentShow with view-out events, reporting the phone number under the same
    // prefill rule.
    override fun onFragmentHide() {
        super.onFragmentHide()
        UbtTracker.trackLoginPageViewOut("usr", USER_LOGIN_PAGE)
        // if fill the phone number automatically, get the phone number
        val phoneNumber = if (hasPrefilledPhone && !TextUtils.isEmpty(mobilePhoneEdt?.text)) {
            mobilePhoneEdt?.text.toString()
        } else ""
        UserLoginUbt.onUserPageViewOutEvent(
            this.context, page = USER_LOGIN_PAGE, phoneNumFill = phoneNumber,
            lastPage = ThirdPartyAppUtils.lastPage
        )
    }

    // The link colour is the default resource colour unless a config exists with a non-zero
    // protocolLinkColor. For example, a protocolLinkColor of 0 keeps the default. The text is a
    // grey prefix followed by the link segment, which carries AgreementClickSpan.
    private fun setupAgreementText() {
        var textColor = ContextCompat.getColor(agreementTv.context, R.color.tab_color_text_select)
        if (moduleConfig != null && moduleConfig?.protocolLinkColor != 0) {
            textColor = moduleConfig?.protocolLinkColor!!
        }
        // Uses the configured legal hint when it is non-empty, otherwise the resource string.
        val linkString =
            if (TextUtils.isEmpty(moduleConfig?.loginLegalHint))
                resources.getText(R.string.login_legal_items_hint)
            else
                moduleConfig?.loginLegalHint!!
        SpanBuilder.from(resources.getText(R.string.user_agree_and_read))
            .setForegroundColor(ContextCompat.getColor(agreementTv.context, R.color.user_color_879099))
            .append(linkString)
            .setClickSpan(AgreementClickSpan(textColor, context))
            .create()
            .run {
                agreementTv?.apply {
                    // A link movement method is what lets the click span receive taps; the
                    // transparent highlight stops the pressed link from being tinted.
                    movementMethod = LinkMovementHelper.getInstance()
                    text = this@run
                    highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
                }
            }
    }

    // Tapping the link segment asks the presenter to open the configured protocol link, passed on
    // as-is, even when null.
    inner class AgreementClickSpan(textColor: Int, context: Context?) : CommonClickSpan(context, textColor) {
        override fun onClick(widget: View) {
            presenter?.openUrl(moduleConfig?.loginProtocolLink)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.bindContext(context)
    }

    // A rapid repeat click is dropped before dispatch; the when compares the clicked view against
    // each field by equality.
    override fun onClick(v: View?) {
        if (ClickDebouncer.isRapidClick()) {
            return
        }
        when (v) {
            loginBackIv -> {
                presenter?.onBackClick()
            }
            loginCloseIv -> {
                presenter?.onCloseClick()
            }
            loginTv -> {
                // The trimmed splitText is sent to tracking; the presenter gets the same value,
                // computed again on the next lines.
                var mobile = mobilePhoneEdt?.splitText ?: ""
                mobile = mobile.trim()
                UserLoginUbt.onLoginClickEvent(
                    context = this.context,
                    categoryId = "usr",
                    pageId = "user_loginchange",
                    buttonName = "usr_get_phone_code",
                    phoneNum = mobile
                )
                val p = mobilePhoneEdt?.splitText?.trim() ?: ""
                presenter?.onGetCodeClick(p)
                val event = ClickButtonEvent("usr", USER_LOGIN_PAGE, "usr_click_sms")
                HiUbtTracker.getInstance().track(event)
                UbtTracker.trackLoginClick("usr", USER_LOGIN_PAGE, USER_CLICK_SMS, null)
            }
            phoneEdtClearIv -> {
                presenter?.clearPhone()
                // Computed after clearPhone, so it reflects whatever the input holds once the
                // presenter has acted.
                val phoneNumber = if (hasPrefilledPhone && !TextUtils.isEmpty(mobilePhoneEdt?.text)) {
                    mobilePhoneEdt?.text.toString()
                } else ""
                UserLoginUbt.onLoginClickEvent(
                    context = this.context,
                    categoryId = "usr",
                    pageId = USER_LOGIN_PAGE,
                    buttonName = "usr_clear_phone_number",
                    phoneNumFill = phoneNumber
                )
            }
            login_ali_iv -> { //alipay
                presenter?.onAlipayLoginClick()
                UserLoginUbt.onLoginClickEvent(
                    context = this.context,
                    categoryId = "usr",
                    pageId = USER_LOGIN_PAGE,
                    buttonName = "usr_click_alipay"
                )
            }
            login_we_chat_iv -> { //wx
                presenter?.onWechatLoginClick()
            }
            protocolRl -> {
                presenter?.toggleProtocolCheck()
                UbtTracker.trackLoginClick("usr", USER_LOGIN_PAGE, USER_PROTOCOL, null)
            }
           tv_login_problems->{
                presenter?.onLoginProblemsClick()
           }
        }
    }

    override fun finish() {
        mActivity?.finish()
    }

    // A null argument leaves the back button's visibility unchanged.
    private fun setBackButtonVisible(isShow: Boolean?) {
        if (isShow != null) {
            loginBackIv?.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {
    }

    // Resets to the small size before each edit; onTextChanged then picks the final size from the
    // new content.
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        mobilePhoneEdt?.textSize = 16f
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        // The button is enabled only at exactly 11 characters: 10 or 12 leave it disabled. The
        // clear icon uses INVISIBLE, so it keeps its layout space.
        val text = mobilePhoneEdt?.splitText ?: ""
        loginTv?.isEnabled = text.length == 11
        phoneEdtClearIv?.visibility = if (text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        mobilePhoneEdt?.textSize = if (text.isNotEmpty()) 20f else 16f
        // count is the number of characters inserted by this edit, not the total length.
        presenter.onTextCountChanged(count)
        // Fires on every text change while the number is complete and the clear icon shows, so the
        // exposure can repeat.
        if (loginTv?.isEnabled == true && phoneEdtClearIv.isVisible()) {
            UserLoginUbt.userModuleExpose(
                this.context,
                pageId = USER_LOGIN_PAGE,
                moduleId = "usr_clear_phone_number",
                contentId = "usr_clear_phone_number"
            )
        }
    }

    fun onLoginPageReset() {
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        presenter?.onFocusChanged(hasFocus)
    }

    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        presenter.onKeyEvent(event)
    }

    // Presenter and keyboard listener teardown follow the base class's view destruction.
    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.onDestroy()
        methodLayout.onDestroy()
    }

    // Created on first access, which is onAttach after super.onAttach, so requireContext() has a
    // context there.
    private val presenter: NormalLoginContract by lazy {
        NormalLoginPresenter(requireContext(), this)
    }

    override fun showProtocolCheckIcon(drawable: Drawable) {
        protocolCheckIv?.setImageDrawable(drawable)
    }

    // One dialog instance is reused for every captcha; the isAdded checks stop it being shown
    // twice or dismissed when not attached.
    private val swipeCaptchaFragment by lazy {
        SwipeCaptchaDialogFragment()
    }

    private var captchaObserver: LifecycleEventObserver? = null

    // Removes any earlier observer first, so only the latest bitmaps and y position are applied.
    // SwipeCaptchaView is found on ON_START, once the dialog's view exists. If the dialog is
    // already started, the lifecycle replays ON_START to the new observer, so the new images apply
    // without showing it again.
    override fun showSlideCaptcha(bgBitmap: Bitmap, swipeBitmap: Bitmap, yPosition: Int) {
        activity?.apply {
            captchaObserver?.let { swipeCaptchaFragment.lifecycle.removeObserver(it) }
            captchaObserver = LifecycleEventObserver { _, event: Lifecycle.Event ->
                if (event == Lifecycle.Event.ON_START) {
                    swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)
                        ?.apply {
                            setBitmap(swipeBitmap, bgBitmap)
                            createCaptcha(yPosition)
                            setOnCaptchaCallback { xOffset, _ ->
                                presenter?.onCaptchaSlide(xOffset)
                            }

                            setOnRefreshClickListener {
                                presenter?.refreshCaptcha()
                            }
                        }
                }
            }.also { swipeCaptchaFragment.lifecycle.addObserver(it) }

            if (!swipeCaptchaFragment.isAdded) {
                swipeCaptchaFragment.show(supportFragmentManager)
            }
        }
    }

    // Does nothing when the dialog or its captcha view is absent; a blank message shows no error
    // view.
    override fun showResult(isVerificationPass: Boolean, errorMsg: String) {
        swipeCaptchaFragment.dialog?.findViewById<SwipeCaptchaView>(R.id.swipeCaptchaView)?.apply {
            if (errorMsg.isNotBlank()) {
                showErrorView(errorMsg)
            }

            if (isVerificationPass) {
                presenter?.refreshCaptcha()
            }
        }
    }

    override fun dismissCaptcha() {
        if (swipeCaptchaFragment.isAdded) {
            swipeCaptchaFragment.dismiss()
        }
    }

    // setText triggers onTextChanged, so button state and clear icon follow; an empty string also
    // puts the hint back.
    override fun showPhoneNumber(text: String) {
        mobilePhoneEdt.setText(text)
        if ("" == text) {
            mobilePhoneEdt.setHint(resources.getString(R.string.login_phone_hint))
        }
    }

    // Built on first use in initTab and torn down in onDestroyView.
    private val methodLayout by lazy {
        InputMethodLayout(activity as Activity)
    }

    // The popup fills the width at the bottom of the activity's decor view, and the window is
    // dimmed to 0.6. The dismiss listener restores alpha 1.0, so the cancel icon and outside
    // touches both undim it.
    override fun showLoginProblems(loginProblems: List<ProblemInfo>) {
        val popupView = LayoutInflater.from(getContext())
            .inflate(R.layout.login_problem_list_pop, null)
        val adapter = context?.let { ProblemAdapter(it, loginProblems) }
        popupView.findViewById<ListView>(R.id.problem_lv).adapter = adapter
        val popupWindow = EasyBikePopWindow.PopupWindowBuilder(context)
            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .setContentView(popupView).setFocusable(true).setOutsideTouchable(true)
            .setOnDismissListener { setWindowAlpha(1.0f) }.build()
        popupView.findViewById<ImageView>(R.id.cancel_image).setOnClickListener {
            popupWindow.dismiss()
        }

        popupWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }

    // Returns early when the synthetic views are gone, which happens after the view is destroyed.
    override fun onKeyBoardStateChange(state: Int, height: Int, deltaHeight: Int) {
        if(scrollView==null||agreementTv==null||moreTypeLl==null)return
        val myPosArray = IntArray(2)
        agreementTv.getLocationInWindow(myPosArray)
        // -3: keyboard shown, -2: keyboard hidden
        when (state) {
            -3 -> {
                moreTypeLl.visibility = View.GONE
                keyboardOffset = myPosArray[1] + agreementTv.height + DpUtils.dip2px(16f) - deltaHeight
                if (keyboardOffset <= 0) {
                    keyboardOffset = 0
                }
                if (keyboardOffset > 0) {
                    scrollView.scrollBy(0, keyboardOffset)
                }
            }
            -2 -> {
                scrollView.scrollTo(0,0)
                if(moduleConfig == null || moduleConfig?.useAliPayLogin != false) {
                    moreTypeLl.visibility = View.VISIBLE
                }
            }
            else -> {
                if(moduleConfig == null || moduleConfig?.useAliPayLogin != false) {
                    moreTypeLl.visibility = View.VISIBLE
                }
            }
        }
    }

    // The attributes must be assigned back to the window for the new alpha to apply;
    // FLAG_DIM_BEHIND is added on every call and not cleared here.
    private fun setWindowAlpha(alpha: Float) { // 控制背景透明度
        val params = mActivity.window.attributes
        params.alpha = alpha
        mActivity.window.attributes = params

        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    // Page and button identifiers shared by the tracking calls above.
    companion object {
        const val USER_LOGIN_PAGE = "user_login"
        const val USER_CLICK_SMS = "user_click_sms"
        const val USER_PROTOCOL = "user_protocol"
    }
}
