/*
 * Runs the screen that binds a phone number after a third-party login, in either a quick-bind mode
 * or a normal mode where the user types the number. The activity is the passive side of
 * WeChatLoginPresenter. It forwards clicks, text, key, focus and captcha events to the presenter.
 * It also exposes the WeChatLoginFullView methods that switch modes, fill the input, toggle
 * buttons and show or dismiss the swipe captcha. The shared quickBindMode flag decides which
 * analytics page names are sent when the screen is entered and when it is destroyed. initViews
 * wires every listener and restores presenter state, so it must run before any interaction.
 */
package com.cytavel.userbundle.business.login.wechatlogin

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.hello.rover.R
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.swipecaptcha.view.SwipeCaptchaView
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.util.ActivityStack
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment
import com.cytavel.userbundle.business.login.view.InputMethodLayout
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginView
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigHolder
import com.cytavel.userbundle.widget.SplitNumberEditText

/**
 * The activity is its own listener for every wired control, so onClick tells controls apart by
 * comparing the clicked view with fresh findViewById lookups.
 */
class ThirdBindPhoneActivity : BaseActivity(), TextWatcher,
    View.OnClickListener, View.OnFocusChangeListener,
    InputMethodLayout.KeyboardsChangeListener, WeChatLoginView.WeChatLoginFullView, SplitNumberEditText.OnSplitEditKeyListener {

    /**
     * Holds the pixels scrolled the last time the keyboard reported state -3. It is clamped at
     * zero, so a button already above the keyboard causes no scroll.
     */
    private var scrollOffset = 0
    /**
     * Built lazily on first access, with this activity passed for both constructor arguments, so
     * every callback shares one presenter instance.
     */
    private val presenter by lazy { WeChatLoginPresenter(this, this) }
    /**
     * Stays null when the intent has no extras, which skips page reporting. When extras exist but
     * lack "from", getInt returns 0, which maps to an empty login-type label. Values 7 and 8 map
     * to "wechat" and values 9 and 10 map to "alipay".
     */
    private var fromType: Int? = null
    /**
     * Starts false and is written only by setQuickBindMode, so it always matches which scroll view
     * was last made visible.
     */
    private var quickBindMode = false
    /**
     * Read at click time by the legal-items span to get the protocol link; a null config passes
     * null to openWebPage.
     */
    private var initConfig: UserModuleInitConfig? = null
    /**
     * A single dialog fragment reused for every captcha round; the isAdded checks stop it from
     * being shown twice or dismissed while not shown.
     */
    private val swipeCaptcha by lazy { SwipeCaptchaDialogFragment() }

    override fun getLayoutId(): Int = R.layout.user_activity_we_chat_bind_phone_type

    fun onInitialized() {

    }

    override fun initViews() {
        super.initViews()
        initConfig = UserModuleConfigHolder.getConfig()
        bindViews()
        // Only present extras are read; the presenter restores its state from the same bundle that
        // supplies fromType.
        intent.extras?.apply {
            fromType = getInt("from")
            presenter.restoreState(this)

        }
        // Called after restoreState, so anything restored from the extras is already in place when
        // the presenter sets up.
        presenter.initViews()
        ActivityStack.getInstance().push(this)
        // This runs after presenter.initViews(), so quickBindMode already reflects any
        // setQuickBindMode call made while the presenter was initialising.
        reportPageView()
        // Runs last and may drop the screen into normal mode when no carrier operator type is
        // found.
        initQuickLoginAgreement()
    }


    /**
     * Each lookup is null-safe, so a layout without one of these ids just leaves that control
     * unwired. The phone field starts at 16sp, the same size onTextChanged uses for empty input.
     */
    private fun bindViews() {
        findViewById<ImageView?>(R.id.header_back_iv)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.third_quick_change_bind_type_tv)?.setOnClickListener(this)
        findViewById<RelativeLayout?>(R.id.third_quick_bind_protocol_rl)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.third_quick_bind_tv)?.setOnClickListener(this)
        findViewById<ImageView?>(R.id.phone_edt_clear_iv)?.setOnClickListener(this)
        findViewById<TextView?>(R.id.normal_bind_tv)?.setOnClickListener(this)
        findViewById<SplitNumberEditText?>(R.id.mobile_phone_edt)?.addTextChangedListener(this)
        findViewById<SplitNumberEditText?>(R.id.mobile_phone_edt)?.setOnSplitEditKeyListener(this)
        findViewById<SplitNumberEditText?>(R.id.mobile_phone_edt)?.onFocusChangeListener = this
        findViewById<SplitNumberEditText?>(R.id.mobile_phone_edt)?.setTextSize(16f)
    }


    /**
     * A null operator type skips the agreement text entirely. An empty one switches to normal mode
     * but still builds the text, with an empty operator type passed to the presenter. The text is
     * grey lead-in, the carrier agreement name, the legal-items link and grey closing text.
     */
    private fun initQuickLoginAgreement() {
        val context = this
        val operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(context)
        if (TextUtils.isEmpty(operatorType)) {
            setQuickBindMode(false)
        }
        operatorType?.apply {
            // Click spans are chained after the carrier text, which opens that carrier's
            // agreement, and after the legal-items text, which opens the configured protocol link.
            val stringBuilder = SpanBuilder.from(resources.getText(R.string.login_quick_login_agreement_first_text))
                .foregroundColor(ContextCompat.getColor(context, R.color.user_color_879099))
                .append(presenter.getCarrierAgreementText(operatorType))
                .clickSpan(AgreementClickSpan(
                    this@ThirdBindPhoneActivity,
                    operatorType,
                    ContextCompat.getColor(context, R.color.tab_color_text_select)
                ))
                .append(resources.getText(R.string.login_legal_items_hint))
                .clickSpan(object : CommonClickSpan(
                    findViewById<TextView>(R.id.third_quick_bind_agreement_tv).context,
                    ContextCompat.getColor(context, R.color.tab_color_text_select)
                ) {
                    override fun onClick(widget: View) {
                        presenter.openWebPage(this@ThirdBindPhoneActivity.initConfig?.loginProtocolLink)
                    }
                })
                .append(resources.getText(R.string.login_quick_login_agreement_end_text))
                .foregroundColor(ContextCompat.getColor(context, R.color.user_color_879099))
                .build()
            findViewById<TextView?>(R.id.third_quick_bind_agreement_tv)?.apply {
                // The movement helper makes the spans respond to taps, and the transparent
                // highlight stops the tapped span from showing a selection colour.
                movementMethod = LinkMovementHelper.getInstance()
                text = stringBuilder
                highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
            }
        }
    }

    override fun onClick(view: View) {
        when (view) {
            findViewById<TextView?>(R.id.third_quick_bind_tv) -> {
                // Sends the number saved in the "sp_user_login_quick_login" preferences under
                // "user_login_quick_login_phone" to the presenter.
                presenter.quickBind(PreferenceHelper.of(this, "sp_user_login_quick_login").getString("user_login_quick_login_phone"))
            }
            findViewById<TextView?>(R.id.third_quick_change_bind_type_tv) -> {
                // Switches to normal mode and logs the exchange click with the current login-type
                // label.
                setQuickBindMode(false)
                reportExchangeClick()
            }
            findViewById<ImageView?>(R.id.phone_edt_clear_iv) -> {
                presenter.clearPhone()
            }
            findViewById<TextView?>(R.id.normal_bind_tv) -> {
                // Trims the split text and passes it on; if the field is absent, the presenter
                // receives an empty string.
                presenter.onNormalBind(findViewById<SplitNumberEditText?>(R.id.mobile_phone_edt)?.splitText?.trim()?.toString() ?: "")
            }
            findViewById<ImageView?>(R.id.header_back_iv) -> {
                onBackPressed()
            }
            findViewById<RelativeLayout?>(R.id.third_quick_bind_protocol_rl) -> presenter.onProtocolClick()
            else -> {
            }
        }
    }

    override fun showQuickBindPhone(message: String) {
        message?.apply {
            // Text is written only when it differs, which avoids a redundant setText.
            if (findViewById<TextView?>(R.id.third_quick_bind_phone_tv)?.text != message) {
                findViewById<TextView?>(R.id.third_quick_bind_phone_tv)?.text = message
            }
        }
    }

    /**
     * The two scroll views are always toggled together, so the one being shown has the other set
     * to GONE.
     */
    override fun setQuickBindMode(quickBind: Boolean) {
        quickBindMode = quickBind
        if (quickBind) {
            findViewById<ScrollView?>(R.id.quick_bind_scroll_view)?.visibility = View.VISIBLE
            findViewById<ScrollView?>(R.id.normal_bind_scroll_view)?.visibility = View.GONE
        } else {
            findViewById<ScrollView?>(R.id.quick_bind_scroll_view)?.visibility = View.GONE
            findViewById<ScrollView?>(R.id.normal_bind_scroll_view)?.visibility = View.VISIBLE
        }
    }

    /**
     * setText fires this activity's TextWatcher, so the button state, clear icon and text size all
     * follow the new value.
     */
    override fun setPhoneInput(text: String) {
        findViewById<SplitNumberEditText?>(R.id.mobile_phone_edt)?.setText(text)
    }

    override fun dismissCaptcha() {
        if (swipeCaptcha.isAdded) {
            swipeCaptcha.dismiss()
        }
    }

    /**
     * The observer is registered before show because the dialog's SwipeCaptchaView is looked up
     * only once the fragment starts. On the first ON_START the observer removes itself, loads the
     * bitmaps, creates the captcha at captchaIndex and routes slide and refresh events to the
     * presenter. If the fragment is already added, show is skipped and the observer waits for the
     * next ON_START.
     */
    override fun showImages(bgBitmap: Bitmap?, swipeBitmap: Bitmap?, captchaIndex: Int) {
        swipeCaptcha.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_START) {
                    source.lifecycle.removeObserver(this)
                    swipeCaptcha.dialog?.findViewById<SwipeCaptchaView?>(R.id.swipeCaptchaView)?.let {
                        it.setBitmap(swipeBitmap, bgBitmap)
                        it.createCaptcha(captchaIndex)
                        // Only the fail count reaches the presenter; the callback's second
                        // argument is dropped.
                        it.setOnCaptchaCallback { failCount, _ ->
                            presenter.onCaptchaSlide(failCount)
                        }
                        it.setOnRefreshClickListener {
                            presenter.refreshCaptcha()
                        }
                    }
                }
            }
        })
        if (!swipeCaptcha.isAdded) {
            swipeCaptcha.show(supportFragmentManager)
        }
    }

    /**
     * Does nothing when no dialog or captcha view exists. A non-blank message is shown first, and
     * a verified result then asks the presenter for a new captcha.
     */
    override fun showResultState(verified: Boolean, errorMsg: String) {
        swipeCaptcha.dialog?.findViewById<SwipeCaptchaView?>(R.id.swipeCaptchaView)?.apply {
            if (errorMsg.isNotBlank()) {
                showErrorView(errorMsg)
            }

            if (verified) {
                presenter.refreshCaptcha()
            }
        }
    }

    /**
     * Covers only the quick-bind button; onTextChanged drives the normal-bind button.
     */
    override fun setButtonState(isClickable: Boolean) {
        findViewById<TextView?>(R.id.third_quick_bind_tv)?.isEnabled = isClickable
    }

    /**
     * Returns false as soon as the activity starts finishing, even before it is destroyed.
     */
    override fun isAlive(): Boolean {
        return !isFinishing
    }

    /**
     * A null request code starts nothing.
     */
    override fun startForResult(intent: Intent, requestCode: Int?) {
        if (intent != null && requestCode != null) {
            startActivityForResult(intent, requestCode)
        }
    }

    override fun showProtocolCheckIcon(iconRes: Int) {
        //显示协议勾选状态图标
        findViewById<ImageView?>(R.id.third_quick_bind_protocol_check_iv)?.setImageResource(iconRes)
    }

    /**
     * A nested class, so it reaches the activity's private presenter only through the activity
     * passed in; tapping the carrier name opens that operator's agreement.
     */
    class AgreementClickSpan(
        private val activity: ThirdBindPhoneActivity,
        private val operatorType: String,
        textColor: Int
    ) : CommonClickSpan(activity, textColor) {
        override fun onClick(widget: View) {
            activity.presenter.openCarrierAgreement(operatorType)
        }
    }

    /**
     * Resets the size to 16sp before every edit; onTextChanged then picks the final size.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        findViewById<SplitNumberEditText?>(R.id.mobile_phone_edt)?.setTextSize(16f)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        // Measures splitText rather than the raw text, and treats a missing field as empty.
        val content = findViewById<SplitNumberEditText?>(R.id.mobile_phone_edt)?.splitText ?: ""

        /**
         * 输入框内容是否等于11位已确定
         */
        findViewById<TextView?>(R.id.normal_bind_tv)?.isEnabled = content.length == 11

        // For example, 11 characters enable normal bind, show the clear icon and use 20sp.
        // Clearing the field hides the icon with INVISIBLE, which keeps its space, and returns to
        // 16sp.
        findViewById<ImageView?>(R.id.phone_edt_clear_iv)?.visibility =
            if (content.isNotEmpty()) View.VISIBLE else View.INVISIBLE
        findViewById<SplitNumberEditText?>(R.id.mobile_phone_edt)?.setTextSize(if (content.isNotEmpty()) 20f else 16f)
        // count is the number of characters just inserted by this edit, not the total length.
        presenter.onTextCountChanged(count)

    }

    override fun afterTextChanged(editable: Editable) {}

    /**
     * Passes only the key event to the presenter; the view and key code are not forwarded.
     */
    override fun onSplitEditKey(v: View?, keyCode: Int, event: KeyEvent?) {
        presenter.handleKeyEvent(event)
    }

    /**
     * Focus changes on the phone field go straight to the presenter.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        presenter.onFocusChanged(hasFocus)
    }

    /**
     * Returns early when the normal-bind scroll view is missing. State -2 scrolls that view back
     * to the top.
     */
    override fun onKeyBoardStateChange(state: Int, height: Int, displayHeight: Int) {
        if (findViewById<ScrollView?>(R.id.normal_bind_scroll_view) == null) {
            return
        }
        val location = IntArray(2)
        // keyboard state codes reported by InputMethodLayout
        when (state) {
            -2 -> {
                findViewById<ScrollView?>(R.id.normal_bind_scroll_view)?.scrollTo(0, 0)
            }
        }
        when (state) {
            -3 -> {
                findViewById<TextView?>(R.id.normal_bind_tv)?.getLocationOnScreen(location)
                // Takes the normal-bind button's screen y, adds 16dp and subtracts displayHeight.
                // For example, y 1500 plus 48px (16dp at density 3) minus 1400 gives a scroll of
                // 148px. At y 1300 the result is negative, is clamped to 0 and nothing scrolls.
                scrollOffset = location[1] + DpUtils.dip2px(16f) - displayHeight
                if (scrollOffset <= 0) {
                    scrollOffset = 0
                }
                if (scrollOffset > 0) {
                    findViewById<ScrollView?>(R.id.scrollView)?.scrollBy(0, scrollOffset)
                }
            }
            else -> {
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 50007 clears the phone, and only while the
        // activity is neither finishing nor destroyed.
        if (resultCode == RESULT_OK && 50007 == requestCode) {
            //重新设置号码
            if (!isFinishing && !isDestroyed) {
                presenter.clearPhone()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses quickBindMode as it stands at destroy time, so the exit page name follows the mode
        // at that moment rather than the mode reported on entry.
        reportPageViewOut()
    }

    /**
     * Skipped when fromType is null. Quick mode sends one page view and two module exposures for
     * the one-click page; normal mode sends one page view for the bind page. For example, fromType
     * 9 in quick mode reports "alipay" three times.
     */
    private fun reportPageView() {
        if (fromType == null) {
            return
        }
        when (fromType) {
            7, 8 -> {
                "wechat"
            }
            9, 10 -> {
                "alipay"
            }
            else -> {
                ""
            }
        }.also { thirdPartType ->
            if (quickBindMode) {
                UserLoginUbt.onUserPageViewEvent(
                    context = this,
                    page = "usr_third_one_click_binding",
                    loginType = thirdPartType
                )
                // 曝光
                UserLoginUbt.userModuleExpose(
                    this,
                    loginType = thirdPartType,
                    pageId = "usr_third_one_click_binding",
                    moduleId = "usr_exchage_number",
                    contentId = "usr_exchage_number"
                )
                UserLoginUbt.userModuleExpose(
                    this,
                    loginType = thirdPartType,
                    pageId = "usr_third_one_click_binding",
                    moduleId = "usr_one_click_binding",
                    contentId = "usr_one_click_binding"
                )
            } else {
                UserLoginUbt.onUserPageViewEvent(
                    page = "usr_bind_phonenumber",
                    loginType = thirdPartType
                )
            }
        }
    }

    /**
     * Unlike the page reports, it does not return early: a null fromType matches no branch and
     * logs an empty login type.
     */
    private fun reportExchangeClick() {
        when (fromType) {
            7, 8 -> {
                "wechat"
            }
            9, 10 -> {
                "alipay"
            }
            else -> {
                ""
            }
        }.also { thirdPartType ->
            UserLoginUbt.onLoginClickEvent(
                context = this@ThirdBindPhoneActivity,
                pageId = "usr_third_one_click_binding",
                buttonName = "usr_exchage_number",
                loginType = thirdPartType
            )
        }
    }

    /**
     * Uses the same fromType mapping and null check as reportPageView, but sends one exit event
     * for whichever page the current mode selects.
     */
    private fun reportPageViewOut() {
        if (fromType == null) {
            return
        }
        when (fromType) {
            7, 8 -> {
                "wechat"
            }
            9, 10 -> {
                "alipay"
            }
            else -> {
                ""
            }
        }.also { thirdPartType ->
            if (quickBindMode) {
                UserLoginUbt.onUserPageViewOutEvent(
                    this,
                    page = "usr_third_one_click_binding",
                    loginType = thirdPartType
                )
            } else {
                UserLoginUbt.onUserPageViewOutEvent(
                    this,
                    page = "usr_bind_phonenumber",
                    loginType = thirdPartType
                )
            }
        }
    }

    companion object {

        /**
         * JvmStatic lets Java callers call launch on the class directly. Without a bundle the
         * intent has no extras, so initViews leaves fromType null and page reporting is skipped.
         */
        @JvmStatic
        fun launch(context: Context, bundle: Bundle? = null) {
            val intent = Intent(context, ThirdBindPhoneActivity::class.java)
            bundle?.apply {
                intent.putExtras(this)
            }
            context.startActivity(intent)
        }

    }

}
