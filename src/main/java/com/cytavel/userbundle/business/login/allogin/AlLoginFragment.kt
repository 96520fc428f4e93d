/*
 * Shows a one-tap login screen where every tappable view shares one click handler that forwards to
 * AllLoginPresenter. The presenter calls back through the AllLoginPageView methods to swap the
 * protocol icon, open a bottom popup of login problems, or finish the activity. When the view is
 * created, a fixed configuration sequence wires the listeners and loads the module config into
 * initConfig, which the agreement text and its link span then read. Showing and hiding the
 * fragment send analytics events, and loginEnabled, set through setLoginEnabled, picks their page
 * names.
 */
package com.cytavel.userbundle.business.login.allogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.allogin.presenter.AllLoginActions
import com.cytavel.userbundle.business.login.allogin.presenter.AllLoginPresenter
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.DelayUtils
import com.cytavel.userbundle.utils.ExperimentChecker
import com.cytavel.userbundle.utils.UserModuleConfigHolder

/**
 * 阿里一键登录页
 */
class AlLoginFragment : BaseFragment(), View.OnClickListener, AllLoginActions.AllLoginPageView {

    /**
     * Built lazily, so requireContext runs on first access; onAttach touches it right after
     * super.onAttach, when a context already exists.
     */
    private val presenter by lazy { AllLoginPresenter(requireContext(), this) }
    private var initConfig: UserModuleInitConfig? = null

    /**
     * Defaults to true. The tracking methods test it with == true, so a null value takes the
     * third-party-account branch, while isLoginEnabled hands the raw nullable value to the
     * presenter.
     */
    private var loginEnabled: Boolean? = true

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun getContentViewId(): Int = R.layout.user_view_al_login_type

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super because the configure steps call requireView, which throws before the
        // view exists.
        setupViews()
    }

    fun setLoginEnabled(enabledLogin: Boolean) {
        this.loginEnabled = enabledLogin
    }

    /**
     * Order matters: initConfig is only loaded in configureLoginProblemsButton. Steps before it,
     * apart from configureWeChatElement which reads the holder itself, see the value from any
     * earlier setup, or null on the first pass, and setupAgreement after it sees the fresh config.
     */
    private fun setupViews() {
        configureAliPayElements()
        configureWeChatElement()
        configureProtocolCheckIcon()
        configureSubmitButton()
        configureCloseButton()
        configureOtherLoginButton()
        configureProtocolButton()
        configureWeChatLoginButton()
        configureLoginProblemsButton()
        setupAgreement()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Exposure is tracked before the arguments are read, so it uses the current loginEnabled
        // and whatever the view state was at the time.
        trackExpose()
        val arguments = arguments
        if (arguments != null) {
            // getBoolean yields false for a missing key, so arguments without the flag hide the
            // back icon. Null arguments leave the icon's layout visibility alone and skip the
            // state restore.
            val backIconVisible = arguments.getBoolean("isBackIconVisible")
            setBackIconVisible(backIconVisible)
            presenter.restoreState(arguments)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        trackExit()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attachContext(context)
    }

    override fun onClick(v: View?) {

        // Drops rapid repeat taps before any view matching, so none of the presenter actions runs
        // twice in a burst.
        if (ClickDebouncer.isRapidClick() || null == v) {
            return
        }
        // Matches by reference against views looked up in the current root, so a view outside this
        // root matches no branch and is ignored.
        if (v === view?.findViewById<View>(R.id.al_login_bt_ll)) {
            presenter.onClickAlipayLogin()
        } else if (v === view?.findViewById<View>(R.id.loginCloseIv)) {
            presenter.onClickClose()
        } else if (v === view?.findViewById<View>(R.id.al_protocol_rl)) {
            presenter.onClickAgreement()
        } else if (v === view?.findViewById<View>(R.id.login_normal_iv)) {
            presenter.onClickOtherLogin()
        } else if (v === view?.findViewById<View>(R.id.tv_al_login_problems)) {
            presenter.onClickProblems()
        } else if (v === view?.findViewById<View>(R.id.login_we_chat_iv)) {
            // The WeChat icon maps to the presenter's generic onClickLogin.
            presenter.onClickLogin()
        }
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with attachContext in onAttach. The lazy presenter instance stays the same if the
        // view is created again.
        presenter.detachPageView()
    }

    private fun setBackIconVisible(backIconVisible: Boolean?) {
        // A null argument changes nothing: true gives VISIBLE and false gives GONE, not INVISIBLE.
        backIconVisible?.let { isVisible ->
            view?.findViewById<ImageView>(R.id.loginBackIv)?.also {
                val visible = if (isVisible) View.VISIBLE else View.GONE
                it.visibility = visible
            }
        }
    }

    private fun configureAliPayElements() {
        // Always shows the other-login icon and hides the Alipay icon, whatever the config says.
        requireView().findViewById<ImageView>(R.id.login_normal_iv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.login_ali_iv).visibility = View.GONE
    }

    private fun configureWeChatElement() {
        // The WeChat icon is shown only when this experiment check passes and the config does not
        // set useWeChatLogin to false. A null config or flag counts as enabled because of !=
        // false. For example, experiment on with config null gives VISIBLE, and experiment off
        // gives GONE.
        val experimentEnabled = ExperimentChecker.isExperimentEnabled(
            context, "202310161437187512",
            "202310161437187623", "202310161437187623"
        )
        val visibility = if (experimentEnabled) {
            if (UserModuleConfigHolder.getConfig()?.useWeChatLogin != false) View.VISIBLE else View.GONE
        } else {
            View.GONE
        }
        requireView().findViewById<ImageView>(R.id.login_we_chat_iv).visibility = visibility

    }

    private fun configureProtocolCheckIcon() {
        // On the first setupViews initConfig is still null, so nothing is applied and the layout's
        // own icon stays.
        initConfig?.protocolUncheckedCircleImage?.also {
            view?.findViewById<ImageView>(R.id.al_protocol_check_iv)
                ?.setImageDrawable(it)
        }
    }

    private fun configureSubmitButton() {
        view?.findViewById<TextView>(R.id.al_login_tv)
            ?.setText(resources.getText(R.string.login_al_login_submit))
        view?.findViewById<ConstraintLayout>(R.id.al_login_bt_ll)?.setOnClickListener(this)
    }

    private fun configureCloseButton() {
        view?.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
    }

    private fun configureOtherLoginButton() {
        view?.findViewById<ImageView>(R.id.login_normal_iv)?.setOnClickListener(this)
    }

    private fun configureProtocolButton() {
        view?.findViewById<RelativeLayout>(R.id.al_protocol_rl)
            ?.setOnClickListener(this)
    }

    private fun configureWeChatLoginButton() {
        view?.findViewById<ImageView>(R.id.login_we_chat_iv)?.setOnClickListener(this)
    }

    private fun configureLoginProblemsButton() {
        // This is the only place initConfig is assigned, so later readers such as setupAgreement
        // and ProtocolClickSpan see this snapshot.
        initConfig = UserModuleConfigHolder.getConfig()
        val useLoginProblemView = initConfig?.useLoginProblemView
        // Only an explicit false hides the entry; null keeps it visible. The listener is attached
        // either way.
        if (useLoginProblemView == false) {
            view?.findViewById<TextView>(R.id.tv_al_login_problems)?.visibility = View.GONE
        }
        view?.findViewById<TextView>(R.id.tv_al_login_problems)?.setOnClickListener(this)
    }

    override fun showProtocolCheckIcon(drawable: Drawable) {
        view?.findViewById<ImageView>(R.id.al_protocol_check_iv)?.setImageDrawable(drawable)
    }

    override fun showProblems(loginProblems: List<ProblemInfo>) {
        // Inflated with a null parent, so the root layout params are ignored and the popup
        // builder's size applies: full width, wrapped height.
        val popupContent =
            LayoutInflater.from(context).inflate(R.layout.login_problem_list_pop, null)
        // With no context the adapter is null and the list shows nothing.
        val adapter = context?.let { ProblemAdapter(it, loginProblems) }
        popupContent.findViewById<ListView>(R.id.problem_lv).adapter = adapter
        val window = EasyBikePopWindow.PopupWindowBuilder(context)
            .setSize(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            .setContentView(popupContent)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener { setWindowAlpha(1f) }
            .build()
        popupContent.findViewById<ImageView>(R.id.cancel_image).setOnClickListener {
            window.dismiss()
        }
        // Uses mActivity with !!, so it expects the fragment to be hosted when the presenter asks
        // for the list.
        window.showAtLocation(mActivity!!.window.decorView, Gravity.BOTTOM, 0, 0)
        // Dims the activity window to 0.6 after showing. The dismiss listener restores 1f, and
        // both the cancel icon and an outside tap go through dismiss.
        setWindowAlpha(0.6f)
    }

    override fun isLoginEnabled(): Boolean? {
        return loginEnabled
    }

    /**
     * Writes the activity window's attributes back so the new alpha takes effect. FLAG_DIM_BEHIND
     * is added on every call and never cleared here; only the alpha is reset.
     */
    private fun setWindowAlpha(alpha: Float) {
        val layoutParams = mActivity!!.window.attributes
        layoutParams.alpha = alpha
        mActivity!!.window.attributes = layoutParams
        mActivity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    private fun setupAgreement() {
        val defaultColor = R.color.tab_color_text_select
        // Uses the config colour when a config exists and its value is non-zero, otherwise the
        // R.color resource id itself. For example, a null config passes tab_color_text_select's id
        // to the span.
        val protocolLinkColor = if (initConfig != null && initConfig?.protocolLinkColor != 0) {
            initConfig?.protocolLinkColor!!
        } else {
            defaultColor
        }
        // Resolves the grey resource to a colour int through the agreement view's context.
        val defaultTextColor = ContextCompat.getColor(
            requireView().findViewById<TextView>(R.id.al_agreement_tv).context,
            R.color.user_color_879099
        )
        // Builds the prefix text and then the appended legal-items hint, which alone gets the
        // protocol click span. setForegroundColor is called after each piece with the same grey.
        val protocolText = SpanBuilder.from(resources.getText(R.string.tishi_info_01))
            .setForegroundColor(defaultTextColor)
            .append(resources.getText(R.string.login_legal_items_hint))
            .setClickSpan(
                ProtocolClickSpan(
                    context,
                    protocolLinkColor
                )
            )
            .setForegroundColor(defaultTextColor)
            .create()
        view?.findViewById<TextView>(R.id.al_agreement_tv)?.apply {
            // A movement method is what lets the TextView route taps to the click span. The
            // transparent highlight keeps a tap from painting a pressed background.
            movementMethod = LinkMovementHelper.getInstance()
            text = protocolText
            highlightColor = ContextCompat.getColor(this.context, android.R.color.transparent)
        }
    }

    /**
     * Inner so it reaches presenter and initConfig. The link is read at tap time, so a null config
     * hands null to openUrl.
     */
    inner class ProtocolClickSpan(context: Context?, color: Int) :
        CommonClickSpan(context, color) {

        override fun onClick(widget: View) {
            presenter.openUrl(initConfig?.loginProtocolLink)
        }
    }

    private fun trackExpose() {
        if (loginEnabled == true) {
            val weChatIv = requireView().findViewById<View>(R.id.login_we_chat_iv)
            // The WeChat exposure is sent only when DelayUtils reports the icon visible, which
            // matches the experiment and config gating in configureWeChatElement.
            if (DelayUtils.isVisible(weChatIv)) {
                UserLoginUbt.userModuleExpose(
                    context,
                    pageId = "component_default_page",
                    moduleId = "usr_wechat_login",
                    contentId = "usr_wechat_login"
                )
            }
            UserLoginUbt.userModuleExpose(
                context,
                pageId = "usr_Alipay_Login_Page",
                moduleId = "usr_one_check_login",
                contentId = "usr_one_check_login"
            )
            UserLoginUbt.userModuleExpose(
                context,
                pageId = "usr_Alipay_Login_Page",
                moduleId = "usr_alipay_login_sug",
                contentId = "usr_alipay_login_sug"
            )
            UserLoginUbt.onUserPageViewEvent(
                context,
                page = "usr_Alipay_Login_Page"
            )
            // Records the page name for the enabled flow. The other branch stores "alipay"
            // instead, so later readers of lastPage can tell which screen variant was shown.
            ThirdPartyAppUtils.lastPage = "usr_Alipay_Login_Page"
        } else {
            UserLoginUbt.userModuleExpose(
                context,
                loginType = "alipay",
                pageId = "usr_sug_third_account",
                moduleId = "usr_third_acount_login",
                contentId = "usr_third_acount_login"
            )
            UserLoginUbt.onUserPageViewEvent(
                context,
                page = "usr_sug_third_account",
                loginType = "alipay"
            )
            ThirdPartyAppUtils.lastPage = "alipay"
        }
    }

    private fun trackExit() {
        // Uses the same branch and page names as trackExpose, so each page-view-in event is
        // matched by a page-view-out for the same page and login type.
        if (loginEnabled == true) {
            UserLoginUbt.onUserPageViewOutEvent(
                context,
                page = "usr_Alipay_Login_Page"
            )
        } else {
            UserLoginUbt.onUserPageViewOutEvent(
                context,
                page = "usr_sug_third_account",
                loginType = "alipay"
            )
        }
    }
}
