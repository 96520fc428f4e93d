/*
 * Shows a one-tap "log in to this account" screen for the stored current account, offering the
 * login type that account last used along with the other login options. On view creation it checks
 * the stored account and last session against several conditions; if any fails it hands off to the
 * presenter's onChangeLoginType and leaves the layout unconfigured. Otherwise it fills in the
 * avatar, phone number, agreement text and icon visibility, and records the preferred type in
 * preferredLoginType. Clicks are routed to PreferenceLoginPresenter, which calls back through the
 * PreferenceLoginView methods. The show and hide hooks send paired page-view analytics events.
 */
package com.cytavel.userbundle.business.login.preferencelogin

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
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
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.userbundle.business.account.switchaccount.storage.AccountStorage
import com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter.ProblemAdapter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.preferencelogin.presenter.PreferenceLoginContract
import com.cytavel.userbundle.business.login.preferencelogin.presenter.PreferenceLoginPresenter
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.ThirdPartyAppUtils
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.userbundle.utils.ExperimentChecker
import com.cytavel.userbundle.utils.UserModuleConfigHolder

/**
 * Acts as the view side of PreferenceLoginContract, and is the single click listener for every
 * tappable control on the screen.
 */
class PreferenceLoginFragment : BaseFragment(), View.OnClickListener,PreferenceLoginContract.PreferenceLoginView {
    /**
     * Filled from UserModuleConfigHolder only once onViewCreated gets past all its fallback
     * checks, so it stays null on the paths that return early.
     */
    private var moduleConfig: UserModuleInitConfig? = null;

    /**
     * Zero means no preferred type has been chosen yet, which suppresses the analytics in
     * onFragmentShow and onFragmentHide; it is set in updateLoginTypeText.
     */
    private var preferredLoginType = 0

    /**
     * The lazy value is computed once; if the first access happens while the fragment has no
     * context, the cached value stays null and every presenter?. call becomes a no-op. The first
     * access is normally in onAttach, after super.onAttach has made the context available.
     */
    private val presenter by lazy {
        (context ?: return@lazy null).let { PreferenceLoginPresenter(it, this@PreferenceLoginFragment) }
    }

    override fun getContentViewId(): Int {
        return R.layout.user_view_preference_login_type
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        presenter?.let { setPresenter(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every early return below delegates to onChangeLoginType, which skips the preference UI
        // entirely.
        context?.also { context ->
            val currentAccount = AccountStorage.getCurrentAccount(context)
            if (currentAccount == null) {
                presenter?.onChangeLoginType()
                return
            }
            val loginInfo = currentAccount.loginInfo
            val mineInfo = currentAccount.mineInfo
            // Parses the session JSON of the active AccountManager account into a LoginInfo; the
            // result may be null, and that case is handled below.
            val lastLoginInfo = JsonUtils2.fromJson(
                AccountManager.getInstance().getAccount().getSessionJson(), LoginInfo::class.java
            )
            if (loginInfo == null || mineInfo == null) {
                presenter?.onChangeLoginType()
                return
            }
            // A login type of 0, or an account with no phone number, leaves nothing to offer as
            // the preferred login, so the default flow is used.
            if (loginInfo.loginType == 0 || TextUtils.isEmpty(mineInfo.mobilePhone)) {
                presenter?.onChangeLoginType()
                return
            }
            // Stored login type equal to this account's: use the default flow
            if (lastLoginInfo != null && lastLoginInfo.loginType == loginInfo.loginType) {
                presenter?.onChangeLoginType()
                return
            }

            moduleConfig = UserModuleConfigHolder.getConfig()
            // The ids passed here are opaque experiment keys; the returned flag gates only the
            // WeChat icon.
            val experiment = ExperimentChecker.isExperimentEnabled(
                context, "202310161437187512", "202310161437187623", "202310161437187623"
            )
            // The WeChat icon shows only when the experiment is on, the account's type is not 4,
            // and the config does not explicitly set useWeChatLogin to false. A null config or a
            // null flag counts as allowed; for example, experiment on, type 2 and no config gives
            // VISIBLE.
            view.findViewById<ImageView>(R.id.login_we_chat_iv)!!.visibility = if (experiment && loginInfo.loginType != 4) {
                if (moduleConfig?.useWeChatLogin == false) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                View.GONE
            }

            // Same pattern for the Alipay icon, hidden when the account's own type is 2. A type-4
            // account with useAliPayLogin null therefore shows it.
            view.findViewById<ImageView>(R.id.login_ali_iv)!!.visibility = if (loginInfo.loginType != 2) {
                if (moduleConfig?.useAliPayLogin == false) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            } else {
                View.GONE
            }

            moduleConfig?.protocolUncheckedCircleImage?.let {
                view.findViewById<ImageView>(R.id.preference_protocol_check_iv)?.setImageDrawable(it)
            }
            view.findViewById<ImageView>(R.id.loginTitleIv)?.visibility = View.GONE
            view.findViewById<View>(R.id.user_view_bg_ll)?.visibility = View.GONE
            // Swaps the normal background views for a full-bleed transition image loaded by Glide;
            // FIT_XY stretches it to the view bounds.
            view.findViewById<ImageView>(R.id.user_view_transition_bg_iv)?.also { ivBg ->
                ivBg.visibility = View.VISIBLE
                ivBg.setBackgroundResource(0)
                ivBg.scaleType = ImageView.ScaleType.FIT_XY
                Glide.with(context).load("https://cdn.example/user_perference_transition.png")
                    .dontAnimate().into(ivBg)
            }

            loadHeadPortrait(mineInfo.headPortrait, mineInfo.sex)
            view.findViewById<TextView>(R.id.user_preference_phone_tv)?.setText(mineInfo.mobilePhone)

            // Must run after moduleConfig is assigned above, because it reads the protocol link
            // colour from that config.
            setupProtocolText()
            view.findViewById<ImageView>(R.id.user_preference_head_bg_iv)?.also {
                Glide.with(context).load("https://cdn.example/user_perference_head_shadow.png").into(it)
                view.findViewById<ImageView>(R.id.user_preference_head_bg_iv)?.visibility = View.VISIBLE
            }

            if (moduleConfig?.useLoginProblemView == false) {
                view.findViewById<TextView>(R.id.preference_login_problems_tv)?.visibility = View.GONE
            }
            moduleConfig?.loginButtonBgColor?.let {
                view.findViewById<ConstraintLayout>(R.id.preference_login_bt_ll)?.background = it
            }
            view.findViewById<ConstraintLayout>(R.id.preference_login_bt_ll)?.setOnClickListener(this)
            view.findViewById<ImageView>(R.id.loginCloseIv)?.setOnClickListener(this)
            view.findViewById<RelativeLayout>(R.id.preference_protocol_rl)?.setOnClickListener(this)
            view.findViewById<ImageView>(R.id.login_we_chat_iv)?.setOnClickListener(this)
            view.findViewById<ImageView>(R.id.login_ali_iv)?.setOnClickListener(this)
            view.findViewById<ImageView>(R.id.login_normal_iv)?.setOnClickListener(this)
            view.findViewById<TextView>(R.id.preference_login_problems_tv)?.setOnClickListener(this)

            // Runs after all listeners are attached; for types other than 2 and 4 it still hands
            // off to the default flow.
            updateLoginTypeText(loginInfo.loginType)
        }
    }

    private fun updateLoginTypeText(loginType: Int) {
        // Stored before the type is checked, so an unsupported type such as 1 still leaves a
        // non-zero value. The show and hide events then report it with an empty label.
        preferredLoginType = loginType
        when (loginType) {
            2 -> {
                view?.findViewById<TextView>(R.id.preference_login_tv)?.text = "登录该账号（支付宝登录）"
            }
            4 -> {
                view?.findViewById<TextView>(R.id.preference_login_tv)?.text = "登录该账号（微信登录）"
            }
            else -> {
                presenter?.onChangeLoginType()
            }
        }
    }

    /**
     * Picks a placeholder by sex (0 man, 1 woman, anything else including null gives neutral) and
     * sets it at once. Glide replaces it with the remote image only when the url is non-empty and
     * a context exists.
     */
    private fun loadHeadPortrait(url: String?, type: Int?) {
        val context = context
        val ivHead = view?.findViewById<ImageView>(R.id.user_preference_head_iv)
        if (ivHead != null) {
            var id = R.drawable.user_headimg_nuetral
            when (type) {
                0 -> id = R.drawable.user_headimg_man
                1 -> id = R.drawable.user_headimg_woman
            }
            view?.findViewById<ImageView>(R.id.user_preference_head_iv)?.setImageResource(id)
            if (!TextUtils.isEmpty(url) && context != null) {
                Glide.with(context).load(url).placeholder(id)
                    .into(view!!.findViewById<ImageView>(R.id.user_preference_head_iv))
            }
        }
    }

    override fun showPreferenceProtocolCheckIcon(drawable: Drawable) {
        view?.findViewById<ImageView>(R.id.preference_protocol_check_iv)?.setImageDrawable(drawable)
    }

    /**
     * Inflates the problem list into a bottom popup and dims the activity window to 0.6 alpha
     * while it is open. The dismiss listener restores 1.0, whether the popup closes by the cancel
     * icon or by an outside touch.
     */
    override fun showPreferenceProblems(loginProblems: List<ProblemInfo>) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.login_problem_list_pop, null)
        val loginProblemAdapter = context?.let { ProblemAdapter(it, loginProblems) }
        rootView.findViewById<ListView>(R.id.problem_lv).adapter = loginProblemAdapter
        // -1 and -2 match the Android LayoutParams values MATCH_PARENT and WRAP_CONTENT, giving a
        // full-width popup that is as tall as its content.
        val popupWindow = EasyBikePopWindow.PopupWindowBuilder(context)
            .setSize(-1, -2)
            .setContentView(rootView)
            .setFocusable(true)
            .setOutsideTouchable(true)
            .setOnDismissListener { setWindowAlpha(1.0f)  }.build()

        rootView.findViewById<ImageView>(R.id.cancel_image).setOnClickListener { popupWindow.dismiss() }
        popupWindow.showAtLocation(mActivity.window.decorView, Gravity.BOTTOM, 0, 0)
        setWindowAlpha(0.6f)
    }

    /**
     * Changes the alpha of the whole activity window, not just the popup; the new attributes take
     * effect only once they are reassigned to the window.
     */
    private fun setWindowAlpha(alpha: Float) {
        val params = mActivity.window.attributes
        params.alpha = alpha
        mActivity.window.attributes = params
        mActivity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Builds the agreement line from two string resources, both drawn in the grey colour. Only the
     * second part carries the click span that opens the protocol link.
     */
    private fun setupProtocolText() {
        view?.findViewById<TextView>(R.id.preference_agreement_tv)?.also { agreementTv ->
            var color = R.color.tab_color_text_select
            // A non-zero protocolLinkColor from the config replaces the default resource id. With
            // no config, or a colour of 0, the default is kept.
            if (moduleConfig != null && moduleConfig?.protocolLinkColor != 0) {
                color = moduleConfig?.protocolLinkColor!!
            }
            agreementTv.text = SpanBuilder.from(agreementTv.resources.getText(R.string.tishi_info_01))
                .setForegroundColor(ContextCompat.getColor(view!!.findViewById<TextView>(R.id.preference_agreement_tv).context, R.color.user_color_879099))
                .append(agreementTv.resources.getText(R.string.login_legal_items_hint))
                .setClickSpan(PreferenceProtocolSpan(agreementTv.context, color))
                .setForegroundColor(ContextCompat.getColor(view!!.findViewById<TextView>(R.id.preference_agreement_tv).context, R.color.user_color_879099))
                .create()
            // The movement method is what delivers touches on the span to its onClick. The
            // transparent highlight keeps a tap from leaving a coloured box behind.
            agreementTv.movementMethod = LinkMovementHelper.getInstance()
            agreementTv.setHighlightColor(ContextCompat.getColor(agreementTv.context, android.R.color.transparent))
        }
    }

    /**
     * As an inner class it reads moduleConfig when it is clicked, not when it is built, and passes
     * a possibly null link to the presenter.
     */
    private inner class PreferenceProtocolSpan(context: Context, color: Int) : CommonClickSpan(context, color)  {
        override fun onClick(widget: View) {
            presenter?.openUrl(moduleConfig?.loginProtocolLink)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is normally the first access to the lazy presenter, so it is created with the
        // context just attached and bound to it right away.
        presenter?.bindPreferenceContext(context)
    }

    override fun finish() {
        mActivity?.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unhooks this view from the presenter, so that callbacks arriving after destruction are
        // not delivered to a dead fragment.
        presenter?.detachPageView()
    }

    fun resetView() {
    }

    override fun onClick(v: View) {
        // Rapid repeat taps are dropped before any routing, so a double tap on login starts only
        // one request.
        if (ClickDebouncer.isRapidClick()) return
        // Matches the clicked view by identity against fresh findViewById lookups. Any view not
        // listed here is ignored.
        when (v) {
            view?.findViewById<ImageView>(R.id.login_ali_iv) -> {
                presenter?.onClickAlipayLogin()
            }
            view?.findViewById<ImageView>(R.id.loginCloseIv) -> {
                presenter?.onClickClose()
            }
            view?.findViewById<ImageView>(R.id.login_normal_iv) -> {
                presenter?.onClickOtherLogin()
            }
            view?.findViewById<ImageView>(R.id.login_we_chat_iv) -> {
                presenter?.onClickWechatLogin()
            }
            view?.findViewById<TextView>(R.id.preference_login_problems_tv) -> {
                presenter?.onClickProblems()
            }
            view?.findViewById<RelativeLayout>(R.id.preference_protocol_rl) -> {
                presenter?.toggleProtocolCheck()
            }
            view?.findViewById<ConstraintLayout>(R.id.preference_login_bt_ll) -> {
                // Sends the phone number as displayed, together with the type recorded by
                // updateLoginTypeText, so the login follows the type shown on the button.
                presenter?.onClickLogin(view?.findViewById<TextView>(R.id.user_preference_phone_tv)?.text.toString(), preferredLoginType)
            }
        }

    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Reports the preferred-login page view and exposure under the
        // "usr_sug_preferred_login_type" key, with the label for type 4 or type 2, or an empty
        // label for any other type. It also records the page in ThirdPartyAppUtils.lastPage.
        if (preferredLoginType != 0 && preferredLoginType != 0) {
            val str = when (preferredLoginType) {
                4 -> "微信登录"
                2 -> "支付宝 "
                else -> ""
            }
            UserLoginUbt.onUserPageViewEvent(context, null, "usr_sug_preferred_login_type", str)
            UserLoginUbt.userModuleExpose(
                context,
                null,
                str,
                null,
                "usr_sug_preferred_login_type",
                "usr_login_this_account",
                "usr_login_this_account"
            )
            ThirdPartyAppUtils.lastPage = "usr_sug_preferred_login_type"
        }
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Sends the page-out event that pairs with the view event in onFragmentShow, using the
        // same non-zero check and the same labels.
        if (preferredLoginType != 0) {
            val str = when (preferredLoginType) {
                4 -> "微信登录"
                2 -> "支付宝 "
                else -> ""
            }
            UserLoginUbt.onUserPageViewOutEvent(context, null, "usr_sug_preferred_login_type", str)
        }
    }
}
