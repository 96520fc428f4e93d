/*
 * Receives the outcomes of the verification-code and image-captcha flow. Every hook has an empty
 * body, so a subclass overrides only the events it cares about. CaptchaPresenter calls the
 * failure, error, image-loaded and view-ready hooks.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.callback;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

public abstract class VerifyCallback {

    /**
     * 请求语音验证码
     */
    public void onVoiceCodeRequested() {

    }

    public void onCaptchaViewReady(ImageCaptchaLoginView view) {
    }

    /**
     * 输入验证码
     *
     * @param verifyCode 验证码
     */
    public void onCodeEntered(String verifyCode, BaseActivity activity) {

    }

    public void onCaptchaFailed(int code, String message) {

    }

    public void onResendRequested() {

    }

    public void onImageCaptchaFailed(int code, String message) {

    }

    public void onImageCaptchaError() {

    }

    public void onImageCaptchaLoaded() {

    }

}
