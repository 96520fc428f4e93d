/*
 * Links the phone-verification screen to its presenter. Ui is what PhoneVerifyPresenter drives:
 * button text and resend state during the countdown, and onErrorConfirmed from the failure dialog.
 * The outer interface lists the presenter actions the screen may call.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.captcha.CaptchaPresenter;
import com.cytavel.userbundle.business.login.contract.LoginContract;

/**
 * phone verify view
 */
public interface PhoneVerifyView extends PresenterLifecycle {

    interface Ui extends CaptchaPresenter.CaptchaView, LoginContract.LoginView {

        void setButtonText(String buttonText);

        void setResendEnabled(boolean resendEnabled);

        void onErrorConfirmed();
    }

    /**
     * request voice code
     */
    void requestVoiceCode();

    /**
     * verify code
     */
    void verifyCode(String verifyCode);

    /**
     * send code again
     */
    void resendCode();

}
