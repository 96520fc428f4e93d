/*
 * Contract between the ID-card screen and its presenter. The presenter side takes the finished
 * entry through verifyCode, and the screen side extends the login view and adds onAdvertFinished
 * for clearing its input.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.mvp;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.login.contract.LoginContract;

public interface IdCardVerifyView extends PresenterLifecycle {

    interface CaptchaInputView extends LoginContract.LoginView {

        /**
         * Called after the user confirms the failure dialog.
         */
        void onAdvertFinished();
    }

    void verifyCode(String code);
}
