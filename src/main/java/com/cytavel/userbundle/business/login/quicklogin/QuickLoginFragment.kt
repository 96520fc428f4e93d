/*
 * Shows the one-tap phone-number login screen. It sets button visibility and styling from the
 * module config and experiment checks, fills the phone field from preferences and builds the
 * carrier agreement text with two clickable spans. Each click is debounced and passed to the
 * presenter. The presenter answers through the view methods to swap the check icon, enable the
 * login button or show the problem list popup. The presenter is created lazily: onAttach first
 * touches it and binds the context, initView registers it, and onDestroyView detaches it.
 */
package com.cytavel.userbundle.business.login.quicklogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.carrier.SdkStateTracker
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginContract
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginViewCallback
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.ExperimentChecker
import com.cytavel.userbundle.utils.UserModuleConfigHolder

class QuickLoginFragment : BaseFragment(), View.OnClickListener, QuickLoginContract.QuickLoginView {

    /**
     * Set only by setupAgreementText. The login click and AgreementClickSpan read it later, and it
     * stays null when no operator type is resolved.
     */
    private var operatorType: String? = null
    /**
     * Lazy, so requireContext() runs on first access. That access happens in onAttach after
     * super.onAttach, so a context exists; touching the presenter before attach would throw
     * IllegalStateException.
     */
    private val presenter: QuickLoginContract by lazy { QuickLoginPresenter(requireContext(), this) }
    /**
     * Read once when the fragment is constructed, and this reference is not refreshed afterwards.
     */
    private var initConfig: UserModuleInitConfig? = UserModuleConfigHolder.getConfig()
    override fun getContentViewId(): Int {
        return R.layout.user_view_quick_login_type
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        // The declared type is QuickLoginContract, so this cast throws ClassCastException if the
        // presenter does not also implement PresenterLifecycle.
        setPresenter(presenter as PresenterLifecycle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super.onViewCreated so that view is non-null; the view!! calls in
        // initLoginViews depend on this.
        initLoginViews()
    }

    private fun initLoginViews() {
        val config = initConfig
        view!!.findViewById<ImageView>(R.id.login_normal_iv).visibility = View.GONE
        view!!.findViewById<ImageView>(R.id.login_ali_iv).visibility = View.VISIBLE
        // The result gates the WeChat button below, together with the config flag.
        val expGroup = ExperimentChecker.isExperimentEnabled(context,"202310161437187512","202310161437187623","202310161437187623")

        // WeChat is shown only when the experiment check is true and either there is no config or
        // useWeChatLogin is not false. For example, with no config and the experiment on, it is
        // VISIBLE and an exposure event is logged; with the experiment off, it is GONE whatever
        // the config says.
        view!!.findViewById<ImageView>(R.id.login_we_chat_iv).visibility =
            if (expGroup && (config == null || config.useWeChatLogin != false)) {
                UserLoginUbt.userModuleExpose(context, null, null, null, "component_default_page", "usr_wechat_login", "usr_wechat_login");
                View.VISIBLE
            }else{
                View.GONE
            }

        // Exactly one of the two "other login" entries is visible. Both route to onClickOtherLogin
        // in onClick.
        if (UserLoginGreyUtils.isWechatLoginGrey(context)) {
            view?.findViewById<ImageView>(R.id.login_auth_code_iv)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.changeLoginTypeTv)?.visibility = View.GONE
        } else {
            view?.findViewById<ImageView>(R.id.login_auth_code_iv)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.changeLoginTypeTv)?.visibility = View.VISIBLE
        }

        view?.findViewById<TextView>(R.id.loginTv)?.text = resources.getText(R.string.login_quick_login_submit)
        view?.findViewById<TextView>(R.id.loginTv)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.changeLoginTypeTv)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.login_ali_iv).setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.protocolRl)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_we_chat_iv)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.changeLoginTypeTv)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_auth_code_iv)?.setOnClickListener(this)

        // Only an explicit false hides the entry; a null config keeps the layout's own visibility.
        if (config?.useLoginProblemView == false) {
            view?.findViewById<TextView>(R.id.tv_login_problems)?.visibility = View.GONE
        }
        // An explicit false hides the whole moreTypeLl container. In every other case an exposure
        // event for the Alipay entry is logged.
        if (config?.useAliPayLogin == false) {
            view?.findViewById<View>(R.id.moreTypeLl)?.visibility = View.GONE
        }else{
            UserLoginUbt.userModuleExpose(context,null,null,null,"usr_onecheck","usr_click_alipay","usr_click_alipay")
        }

        // A color value of 0 counts as unset, so the layout's text color is kept.
        if (config != null && config.protocolLinkColor != 0) {
            view?.findViewById<TextView>(R.id.changeLoginTypeTv)?.setTextColor(config.protocolLinkColor)
        }
        if (config != null) {
            if (config.loginButtonBgColor != null) {
                view?.findViewById<TextView>(R.id.loginTv)?.background = config.loginButtonBgColor
            }
        }
        if (config != null) {
            if (config.protocolUncheckedCircleImage != null) {
                view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageDrawable(config.protocolUncheckedCircleImage)
            }
        }
        view?.findViewById<TextView>(R.id.tv_login_problems)?.setOnClickListener(this)
        // The prefetch runs only when the tracker reports ready. The callbacks only log the
        // result, except that failure also refreshes the phone field.
        if (SdkStateTracker.isReady()) {
            UserLoginUbt.userModuleExpose(context,null,null,null,"usr_onecheck","usr_Prefetch_number","usr_Prefetch_number")
            QuickLoginHelper.quickLogin(context, object : QuickLoginViewCallback {
                override fun onQuickLoginFailed() {
                    UserLoginUbt.userResultExpose(context,null,null,"true",null,null,null,"usr_onecheck","usr_Prefetch_result","usr_Prefetch_result")
                    // The callback can arrive after the fragment has detached. The context check
                    // guards the preference read, and the view?. calls tolerate a destroyed view.
                    if (context != null) {
                        val phone = PreferenceHelper.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone")
                        // The field was already filled at the end of initLoginViews, so it is
                        // rewritten only when the stored value differs.
                        if (view?.findViewById<TextView>(R.id.quickLoginPhoneTv)?.text != phone) {
                            view?.findViewById<TextView>(R.id.quickLoginPhoneTv)?.text = phone
                        }
                    }
                }

                override fun onQuickLoginSucceeded(
                    quickLoginPlatform: String,
                    quickLoginPhone: String
                ) {
                    val loginDuration = UserLoginUbt.getLoginDuration()
                    UserLoginUbt.userResultExpose(context,UserLoginUbt.getLoginGuid(),null,"false",quickLoginPlatform,quickLoginPhone,null,"usr_onecheck","usr_Prefetch_result","usr_Prefetch_result",loginDuration)
                }
            })
        }
        // Fills the phone field straight away from the same preference key the failure callback
        // reads, so it has a value even when the tracker is not ready.
        view!!.findViewById<TextView>(R.id.quickLoginPhoneTv).text = PreferenceHelper.getInstance(context, "sp_user_login_quick_login").getString("user_login_quick_login_phone")
        // This must run here: it sets operatorType, which the login click and the agreement span
        // rely on.
        setupAgreementText()
        UserLoginUbt.userModuleExpose(context,null,null,null,"usr_onecheck","usr_Switch_numbers","usr_Switch_numbers")
        UserLoginUbt.userModuleExpose(context,null,null,null,"usr_onecheck","usr_One_click_login","usr_One_click_login")
    }


    override fun onFragmentShow() {
        super.onFragmentShow()
        // Bundle.getBoolean returns false for a missing key, so the back icon is hidden unless the
        // caller passed true.
        arguments?.let { serializable ->
            setBackIconVisible(serializable.getBoolean("isBackIconVisible"))
            presenter.restoreQuickState(serializable)
        }
        UserLoginUbt.onUserPageViewEvent(context,null,"usr_onecheck",null,null,null)
        // Records the page name in a shared field of ThirdPartyAppUtils.
        ThirdPartyAppUtils.lastPage = "usr_onecheck"
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Closes the page-view event opened in onFragmentShow.
        UserLoginUbt.onUserPageViewOutEvent(context,null,"usr_onecheck",null,null,null)

    }

    /**
     * 设置登录协议
     */
    private fun setupAgreementText() {
        val agreementTv = view!!.findViewById<TextView>(R.id.agreementTv)
        operatorType = MobTechAuthUtil.getQuickLoginPlatformOperatorType(agreementTv.context)
        // With no operator type, the agreement text keeps its layout default and no
        // AgreementClickSpan is created.
        operatorType ?: return
        val config = initConfig
        // A protocolLinkColor of 0 counts as unset and falls back to the resolved default link
        // color.
        val linkColor = if (config != null && config.protocolLinkColor != 0) {
            config.protocolLinkColor
        } else {
            ContextCompat.getColor(agreementTv.context, R.color.tab_color_text_select)
        }
        // Joins the lead text, the carrier agreement text for operatorType, the legal items hint
        // and the end text. The two middle pieces carry click spans in linkColor; the lead and end
        // pieces use user_color_879099.
        val span = SpanBuilder.getBuilder(resources.getText(R.string.login_quick_login_agreement_first_text))
            .setForegroundColor(ContextCompat.getColor(view!!.findViewById<TextView>(R.id.agreementTv).context, R.color.user_color_879099))
            .append(presenter.getCarrierAgreementText(operatorType!!))
            .setClickSpan(AgreementClickSpan(this, linkColor, context)).append(resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(PolicyClickSpan(this, linkColor, context)).append(resources.getText(R.string.login_quick_login_agreement_end_text))
            .setForegroundColor(ContextCompat.getColor(view!!.findViewById<TextView>(R.id.agreementTv).context, R.color.user_color_879099))
            .create()
        // A movement method is needed for ClickableSpan taps to be delivered. The transparent
        // highlight color hides the tap background.
        agreementTv?.let {
            it.movementMethod = LinkMovementHelper.getInstance()
            it.text = span
            it.highlightColor = ContextCompat.getColor(it.context, android.R.color.transparent)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is the first presenter access, so the lazy presenter is created here with the
        // context just attached.
        presenter.bindQuickContext(context)
    }

    override fun onClick(v: View?) {
        // Clicks that the debouncer reports as rapid are dropped before any routing.
        if (ClickDebouncer.isRapidClick()) {
            return
        }
        // Each branch looks the view up again and compares it with v; the first match wins. A
        // click from a view not listed here does nothing.
        when (v) {
            view?.findViewById<View>(R.id.login_auth_code_iv),
            view?.findViewById<View>(R.id.changeLoginTypeTv) -> {
                presenter.onClickOtherLogin()
            }
            view?.findViewById<View>(R.id.loginCloseIv) -> {
                presenter.onClickClose()
            }
            view?.findViewById<View>(R.id.login_we_chat_iv) -> {
                presenter.onClickWechatLogin()
            }
            view?.findViewById<View>(R.id.loginTv) -> {
                // Passes the phone text currently shown, plus operatorType, which may be null if
                // setupAgreementText returned early.
                presenter.onClickLogin(view!!.findViewById<TextView>(R.id.quickLoginPhoneTv).text.toString(),operatorType)
            }
            view?.findViewById<View>(R.id.login_ali_iv) -> {
                presenter.onClickAlipayLogin()
            }
            view?.findViewById<View>(R.id.protocolRl) -> {
                presenter.toggleProtocolCheck()
            }
            view?.findViewById<View>(R.id.tv_login_problems) -> {
                presenter.onClickProblems()
            }
        }
    }


    override fun finish() {
        // Does nothing when mActivity is null.
        mActivity?.let {
            it.finish()
        }
    }


    /**
     * Holds the fragment to reach its presenter and operatorType when the link is tapped.
     */
    class AgreementClickSpan(var fragment: QuickLoginFragment, textColor: Int, context: Context?) :
        CommonClickSpan(context, textColor) {

        override fun onClick(widget: View) {
            // This span is created only after setupAgreementText has confirmed that operatorType
            // is non-null, so the !! holds for taps on it.
            fragment.presenter.openCarrierAgreement(fragment.operatorType!!)
        }

    }

    class PolicyClickSpan(var fragment: QuickLoginFragment, textColor: Int, context: Context?) :
        CommonClickSpan(context, textColor) {

        override fun onClick(widget: View) {
            // Opens the login protocol; it does not depend on operatorType.
            fragment.presenter.openLoginProtocol()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the presenter from this view when the view is destroyed.
        presenter.detachPageView()
    }

    private fun setBackIconVisible(isVisible: Boolean?) {
        // A null value leaves the back icon as it is; a non-null value shows it for true and hides
        // it for false.
        if (isVisible != null) {
            view?.findViewById<ImageView>(R.id.loginBackIv)?.let {
                it.visibility = if (isVisible) View.VISIBLE else View.GONE
            }
        }
    }

    override fun showQuickProtocolCheckIcon(drawable: Drawable) {
        view?.findViewById<ImageView>(R.id.protocolCheckIv)?.setImageDrawable(drawable)
    }

    override fun setQuickLoginEnabled(isEnabled: Boolean) {
        // Requires the view to exist; it throws NullPointerException otherwise.
        view!!.findViewById<TextView>(R.id.loginTv).isEnabled = isEnabled
    }

    override fun showQuickProblems(loginProblems: List<ProblemInfo>) {
        // Inflated with no parent, so the popup builder sets the size instead of the root's layout
        // params.
        val contentView = LayoutInflater.from(context).inflate(R.layout.login_problem_list_pop, null)
        // The adapter is null when the context is null, and the list is then empty.
        val adapter = context?.let { ProblemAdapter(it, loginProblems) }
        val lvFlProblem = contentView.findViewById<ListView>(R.id.problem_lv)
        lvFlProblem.adapter = adapter
        // The dismiss listener restores full window alpha. It also fires when the cancel image
        // dismisses the popup, so the dimming set below is always undone.
        val problemListPop = EasyBikePopWindow.PopupWindowBuilder(context).setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT).setContentView(contentView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener {
                setWindowAlpha(1.0f)
            }
            .build()
        contentView.findViewById<ImageView>(R.id.cancel_image).setOnClickListener { problemListPop.dismiss() }
        // Anchored at the bottom of the activity's decor view, then the window behind is dimmed to
        // 0.6.
        problemListPop.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }

    private fun setWindowAlpha(alpha: Float) {
        // The modified attributes must be assigned back to the window for the new alpha to take
        // effect.
        val lp = mActivity.window.attributes
        lp.alpha = alpha
        mActivity.window.attributes = lp
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    fun onLoginComplete() {
    }

}
