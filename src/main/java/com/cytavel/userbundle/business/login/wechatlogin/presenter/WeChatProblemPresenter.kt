/*
 * Sets out the presenter contract for the WeChat login problem page. Its methods fall into groups:
 * click handlers for the login choices, the problem list, close and retry; agreement and
 * protocol-check handling; and attaching or detaching context, state and view. The nested view
 * shows the problem list and the protocol check icon, on top of the shared context, alert,
 * activity and login view contracts.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.contract.LoginContract

/**
 * 微信登录问题列表Presenter接口
 */
interface WeChatProblemPresenter : PresenterLifecycle {

    /**
     * Drops the page view and the agreement dialogs, when the page's view is destroyed.
     */
    fun detachPageView()

    fun toggleProtocolCheck()

    fun restoreProblemState(data: Bundle)

    /**
     * The context parameter is nullable, so callers may pass null.
     */
    fun attachContext(context: Context?)

    /**
     * An empty url opens the default layer page.
     */
    fun openUrl(url: String?)

    fun onClickWechatLogin()

    /**
     * Takes a platform type string, the same kind of value openCarrierAgreement uses to pick which
     * agreement to open.
     */
    fun getCarrierAgreementText(platformType: String): String

    fun onClickProblems()

    fun onClickNormalLogin()

    fun onClickClose()

    fun retry()

    fun onClickAlipayLogin()

    fun openCarrierAgreement(platformType: String)

    /**
     * 视图回调接口
     */
    interface WeChatProblemView : ContextView, AlertView2, ActivityView, LoginContract.LoginView{

        fun showProblemList(problems: List<ProblemInfo>)
        fun setProtocolCheckIcon(drawable: Drawable)
    }


}
