/*
 * Callbacks for a verification code request: success, a wrong image captcha answer, or failure.
 */
package com.cytavel.userbundle.business.captcha;

import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

public interface CaptchaCallback {
    void onSuccess(ImageCaptchaLoginView imageCaptchaLoginView);

    void onImageCaptchaError();

    void onFailed(int code, String message);
}
