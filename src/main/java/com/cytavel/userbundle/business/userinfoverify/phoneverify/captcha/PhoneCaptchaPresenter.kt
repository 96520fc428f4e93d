/*
 * Bridges captcha view events to a lazily created CaptchaPresenter. Close, input and refresh
 * events from CaptchaView go to its dismiss, submit and refresh calls. sendCaptcha and
 * startImageCaptcha start a request for a phone number, and resetCaptcha releases the controller.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha

import android.app.Activity
import com.cytavel.user.service.services.captcha.view.CaptchaView
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.VerifyCallback

class PhoneCaptchaPresenter(context: Activity): CaptchaView.CaptchaListener {
    val activity = context
    /**
     * Created on first use with the activity and this object as its arguments.
     */
    private val controller by lazy {
        CaptchaPresenter(activity,this)
    }

    override fun onCaptchaClose() {
        controller.dismissCaptcha()
    }

    override fun onInputFinish(content: String?) {
        controller.submitCaptcha(content)
    }

    override fun onCaptchaRefresh() {
        controller.refreshCaptcha()
    }

    fun sendCaptcha(phone:String,captcha:String?,callback: VerifyCallback?){
        controller.requestCaptcha(phone,captcha,callback)
    }

    fun startImageCaptcha(phone:String){
        // Requests with no captcha text. Once the callback gets a view, the view is made inactive
        // and the phone verify screen opens for the same number.
        controller.requestCaptcha(phone,null,object: VerifyCallback(){
            override fun onCaptchaViewReady(captchaView: ImageCaptchaLoginView?) {
                captchaView?.inactive()
                UserPhoneVerifyActivity.start(activity,phone)
            }
        })
    }

    fun resetCaptcha(){
        controller.release()
    }
}
