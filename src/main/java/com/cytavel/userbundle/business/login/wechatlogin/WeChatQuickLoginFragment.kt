/*
 * Runs the WeChat quick-login screen and sends each tap on its login, close, normal-login, Alipay,
 * protocol and problem views through one click handler to the presenter. It also implements the
 * presenter's view callbacks, which swap the protocol check icon and show a bottom popup of login
 * problems. A module config snapshot, taken when the views are built, decides whether the problem
 * link and Alipay button show, which unchecked icon is used and what color the agreement link
 * gets. Page events are reported on every show and hide, and the presenter's page view is detached
 * when the view is destroyed.
 */
package com.cytavel.userbundle.business.login.wechatlogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpanBuilder
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatProblemPresenter
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WechatLoginPresenter
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.UserModuleConfigHolder

import kotlin.jvm.internal.Ref

class WeChatQuickLoginFragment : BaseFragment(), View.OnClickListener,
    WeChatProblemPresenter.WeChatProblemView {
    override fun getContentViewId(): Int {
        return R.layout.user_view_wechat_quick_login_type
    }

    /**
     * Built lazily with requireContext(), so it must first be touched after attach; initView and
     * onAttach are the first callers.
     */
    private val presenter by lazy { WechatLoginPresenter(requireContext(), this) }
    /**
     * Stays null until initViews runs; setupAgreementText and a tap on the agreement link read it
     * afterwards.
     */
    private var moduleConfig: UserModuleInitConfig? = null
    
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        setPresenter(presenter)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        view!!.findViewById<ImageView>(R.id.login_normal_iv).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.login_we_chat_iv).visibility = View.GONE
        view?.findViewById<TextView>(R.id.wechat_login_tv)
                ?.text = resources.getText(R.string.login_wechat_login_submit)
        view?.findViewById<ConstraintLayout>(R.id.wechat_login_bt_ll)
                ?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_normal_iv)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.wechat_protocol_rl)
                ?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.login_ali_iv)?.setOnClickListener(this)
        context?.let {
            view?.findViewById<ImageView>(R.id.wechat_login_ali_iv)?.let { imageView ->
                Glide.with(it).load("https://assets.example/user_icon_login_button_wechat.png")
                        .into(imageView)
            }
        }
        // The config is read once per view creation, so later config changes only take effect when
        // the view is rebuilt.
        moduleConfig = UserModuleConfigHolder.getConfig()
        // 控制登录问题视图显示
        if (moduleConfig?.useLoginProblemView == false) {
            view?.findViewById<TextView>(R.id.tv_wechat_login_problems)?.visibility = View.GONE
        }
        // 控制支付宝登录按钮显示
        view!!.findViewById<ImageView>(R.id.login_ali_iv)
                .visibility = if (moduleConfig?.useAliPayLogin == false) View.GONE else View.VISIBLE
        // 设置协议勾选按钮样式
        moduleConfig?.protocolUncheckedCircleImage?.let { drawable ->
            view?.findViewById<ImageView>(R.id.wechat_protocol_check_iv)
                    ?.setImageDrawable(drawable)
        }
        // The listener is attached even when the problem link was hidden above.
        view?.findViewById<TextView>(R.id.tv_wechat_login_problems)?.setOnClickListener(this)
        // Must run after moduleConfig is assigned, because the agreement text reads its link
        // color.
        setupAgreementText()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        UserLoginUbt.userModuleExpose(context, null, "wechat", null,
            "usr_sug_third_account",
            "usr_third_acount_login",
            "usr_third_acount_login", null, null)
        UserLoginUbt.onUserPageViewEvent(context, null, "usr_sug_third_account",
            "wechat", null, null)
        // Records this page as the last third-party page in the shared utility.
        ThirdPartyAppUtils.lastPage = "wechat"
        // Without arguments, the back icon keeps its layout visibility and no problem state is
        // restored; getBoolean gives false for a missing key, which hides the icon.
        val params = arguments
        if (params != null) {
            updateBackIcon(params.getBoolean("isBackIconVisible"))
            presenter.restoreProblemState(params)
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        UserLoginUbt.onUserPageViewOutEvent(context, null, "usr_sug_third_account",
            "wechat", null, null)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter.attachContext(context)
    }

    override fun onClick(view: View?) {
        // Rapid repeat taps are dropped before any dispatch.
        if (ClickDebouncer.isRapidClick()) {
            return
        }
        view?.let {
            // Matches the clicked view against each view looked up again by id; a view with no
            // branch, or a fragment with no view, gives no action.
            when (view) {
                this.view?.findViewById<View>(R.id.wechat_login_bt_ll) -> {
                    presenter.onClickWechatLogin()
                }
                this.view?.findViewById<View>(R.id.loginCloseIv) -> {
                    presenter.onClickClose()
                }
                this.view?.findViewById<View>(R.id.wechat_protocol_rl) -> {
                    presenter.toggleProtocolCheck()
                }
                this.view?.findViewById<View>(R.id.login_normal_iv) -> {
                    presenter.onClickNormalLogin()
                }
                this.view?.findViewById<View>(R.id.tv_wechat_login_problems) -> {
                    presenter.onClickProblems()
                }
                this.view?.findViewById<View>(R.id.login_ali_iv) -> {
                    presenter.onClickAlipayLogin()
                }
            }
        }
    }

    /**
     * Finishes the whole hosting activity, not only this fragment.
     */
    override fun finish() {
        mActivity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachPageView()
    }

    /**
     * A null argument leaves the back icon's visibility unchanged.
     */
    private fun updateBackIcon(isShow: Boolean?) {
        if (isShow != null) {
            view?.findViewById<ImageView>(R.id.loginBackIv)
                    ?.visibility = if (isShow) View.VISIBLE else View.GONE
        }
    }

    override fun setProtocolCheckIcon(drawable: Drawable) {
        view?.findViewById<ImageView>(R.id.wechat_protocol_check_iv)
                ?.setImageDrawable(drawable)
    }

    /**
     * Builds a focusable, outside-touchable popup at the bottom of the window and dims the window
     * to 0.6 alpha; closing it by the cancel image or by an outside touch triggers the dismiss
     * listener, which restores alpha 1.0.
     */
    override fun showProblemList(loginProblems: List<ProblemInfo>) {
        val contentView = LayoutInflater.from(context)
                .inflate(R.layout.login_problem_list_pop, null)
        val adapter = context?.let { ProblemAdapter(it, loginProblems) }
        contentView.findViewById<ListView>(R.id.problem_lv).adapter = adapter
        val bikePopWindow = EasyBikePopWindow.PopupWindowBuilder(context)
                .setSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .setContentView(contentView)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDismissListener { setWindowAlpha(1.0f) }
                .build()
        contentView.findViewById<ImageView>(R.id.cancel_image).setOnClickListener { bikePopWindow.dismiss() }
        bikePopWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }

    /**
     * Changes the alpha of the whole activity window through a copy-and-reassign of its
     * attributes; FLAG_DIM_BEHIND is added on every call and not cleared here.
     */
    private fun setWindowAlpha(alpha: Float) {
        val params = mActivity.window.attributes
        params.alpha = alpha
        mActivity.window.attributes = params
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    private fun setupAgreementText() {
        // Starts as the tab_color_text_select resource id and is replaced by the config's
        // protocolLinkColor only when a config exists and that value is non-zero.
        val linkColor = Ref.IntRef()
        linkColor.element = R.color.tab_color_text_select
        if (moduleConfig != null && moduleConfig?.protocolLinkColor != 0) {
            linkColor.element = moduleConfig?.protocolLinkColor!!
        }
        // The prompt text and the appended legal-items text each get the gray 879099 color, and
        // the appended part also gets the clickable protocol span.
        val builder = SpanBuilder.from(resources.getText(R.string.tishi_info_01))
                .setForegroundColor(ContextCompat.getColor(view!!.findViewById<TextView>(R.id.wechat_agreement_tv)
                        .context, R.color.user_color_879099))
                .append(resources
                        .getText(R.string.login_legal_items_hint))
                .setClickSpan(ProtocolClickSpan(this, linkColor, context))
                .setForegroundColor(ContextCompat.getColor(view!!.findViewById<TextView>(R.id.wechat_agreement_tv)
                        .context, R.color.user_color_879099))
                .create()
        view?.findViewById<TextView>(R.id.wechat_agreement_tv)?.apply {
            // The movement method lets taps on the clickable span be delivered, and the
            // transparent highlight removes the pressed background.
            movementMethod = LinkMovementHelper.getInstance()
            text = builder
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    /**
     * Keeps a reference to the fragment so the link target is read at tap time, not when the text
     * is built.
     */
    private class ProtocolClickSpan(
        private val fragment: WeChatQuickLoginFragment,
        private val linkColor: Ref.IntRef,
        context: Context?
    ) :
            CommonClickSpan(context, linkColor.element) {
        override fun onClick(widget: View) {
            // With no config loaded, a null link is passed to the presenter.
            fragment.presenter.openUrl(fragment.moduleConfig?.loginProtocolLink)
        }
    }
}
