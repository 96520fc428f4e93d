/*
 * Declares the presenter and view contract for the phone-number login screen. The view shows a
 * slide captcha, a protocol check icon, the phone number, a list of login problems and a result.
 * The presenter takes the view's clicks, text counts, key events and focus changes and answers
 * through those show calls.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.captcha.CaptchaPresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.contract.LoginContract

interface NormalLoginContract: PresenterLifecycle {

    interface NormalLoginView : ContextView, AlertView2, ActivityView, CaptchaPresenter.CaptchaView, LoginContract.LoginView {

        fun dismissCaptcha()

        /**
         * The parameters match the onSuccess callback of SwipeCaptchaPresenter.fetchSlideCaptcha,
         * so that callback can pass its two bitmaps and locationY straight here.
         */
        fun showSlideCaptcha(bigImage: Bitmap, smallImage: Bitmap, yPosition: Int)

        /**
         * The view only receives a drawable, so the checked state behind toggleProtocolCheck is
         * kept by the presenter.
         */
        fun showProtocolCheckIcon(drawable: Drawable)

        fun showPhoneNumber(text: String)

        fun showLoginProblems(problemInfoList: List<ProblemInfo>)

        fun showResult(result: Boolean, msg: String)
    }

    fun bindContext(mContext: Context)

    fun restoreState(bundle: Bundle)

    fun onGetCodeClick(phone: String)

    fun openUrl(url: String?)

    /**
     * count is the number of characters the last change of the phone text put in.
     */
    fun onTextCountChanged(count: Int)

    fun onWechatLoginClick()

    fun onBackClick()

    /**
     * The offset has the same form as the xOffset that SwipeCaptchaPresenter.sendCodeWithCaptcha
     * sends as a decimal string captcha.
     */
    fun onCaptchaSlide(offset: Int)

    fun onCloseClick()

    fun toggleProtocolCheck()

    fun onAlipayLoginClick()

    fun onPageShow()

    fun onKeyEvent(event: KeyEvent?)

    fun onRegisterClick()

    fun onFocusChanged(hasFocus: Boolean)


    fun refreshCaptcha()

    fun clearPhone()

    fun openAccountRetrieval()

    fun onLoginProblemsClick()

}
