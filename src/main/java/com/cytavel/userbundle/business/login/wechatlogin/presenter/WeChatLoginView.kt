/*
 * Sets out the WeChat login page contract in two layers. The outer interface, tied to
 * PresenterLifecycle, is what the page calls: loading data, setting up views, enabling login,
 * translating hints, restoring saved state and handling key and link events. The nested
 * WeChatLoginFullView is what the page must implement. It merges the context, alert, activity,
 * captcha and login view contracts and adds captcha dismissal, images, bind modes, results and
 * input display.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.bundlelibrary.business.presenter.common.ContextView
import com.cytavel.userbundle.business.captcha.CaptchaPresenter
import com.cytavel.userbundle.business.login.contract.LoginContract

/**
 * 微信登录页Presenter接口
 */
interface WeChatLoginView : PresenterLifecycle {

    fun loadData()

    fun initViews()

    fun setLoginEnabled(enabled: Boolean)

    fun translateText(hint: String): String

    /**
     * Takes a Bundle, so state kept in the page's saved-instance state can be passed back in after
     * recreation.
     */
    fun restoreState(state: Bundle)

    
    interface WeChatLoginFullView : ContextView, AlertView2, ActivityView,
        CaptchaPresenter.CaptchaView, LoginContract.LoginView{




        fun dismissCaptcha()

        /**
         * 设置按钮状态
         */
        fun setButtonState(enabled: Boolean)

        /**
         * 显示图片
         */
        fun showImages(
            leftImage: Bitmap?,
            rightImage: Bitmap?,
            enlargedPosition: Int
        )

        // True shows the quick bind form, false the normal bind form.
        fun setQuickBindMode(quickBind: Boolean)

        /**
         * 显示结果状态
         */
        fun showResultState(success: Boolean, message: String)



        /**
         * 设置手机号输入框内容
         */
        fun setPhoneInput(text: String)

        fun showQuickBindPhone(message: String)

        fun isAlive(): Boolean

        // The request code is nullable, so implementations decide what a missing code means.
        fun startForResult(intent: Intent,  requestCode: Int?)

        fun showProtocolCheckIcon(iconRes: Int)



    }
    
    fun showToast(message: String)

    /**
     * 关闭对话框
     */
    fun dismissDialog()

    /**
     * 显示错误
     */
    fun displayError(error: String)

    fun showHint(hint: String)

    /**
     * 显示错误资源
     */
    fun showErrorRes(errorRes: Int)

    /**
     * 显示标题资源
     */
    fun showTitleRes(historyRes: Int)

    /**
     * 显示隐私政策
     */
    fun showPrivacyPolicy()

    /**
     * Receives the raw KeyEvent, not just a key code, so the action and the modifiers are
     * available.
     */
    fun handleKeyEvent(event: KeyEvent)

    /**
     * 打开网页
     */
    fun openWebPage(url: String)
}
