/*
 * Splits the captcha flow into two sides. CaptchaView is a screen that combines context, dialog,
 * alert and activity views and can dismiss the captcha. The three operations let CaptchaPresenter
 * request, dismiss and refresh a captcha.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.VerifyCallback;

public interface CaptchaContract {

    interface CaptchaView extends ContextView, DialogView, AlertView2, ActivityView {

        void dismissCaptchaView();
    }

    void requestCaptcha(String phone, String capText, VerifyCallback callback);
    void dismissCaptcha();
    void refreshCaptcha();
}
