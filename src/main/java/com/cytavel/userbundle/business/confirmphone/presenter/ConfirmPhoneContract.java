/*
 * Links the confirm-phone screen to its presenter. The view side combines the alert, dialog,
 * activity, captcha and login view roles and adds showPhones and getLoginInfo. The presenter side
 * extends PresenterLifecycle and exposes account checking, label formatting and the
 * send-verification step. Presenter.showPhones takes raw numbers, while the view's showPhones
 * receives finished labels.
 */
package com.cytavel.userbundle.business.confirmphone.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.userbundle.business.captcha.CaptchaPresenter.CaptchaView;
import com.cytavel.userbundle.business.login.contract.LoginContract;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

public interface ConfirmPhoneContract extends PresenterLifecycle {

    interface ConfirmPhoneView extends AlertView, ContextView, DialogView, AlertView2, ActivityView, CaptchaView, LoginContract.LoginView {

        void showPhones(String newPhone, String oldPhone);

        LoginInfo getLoginInfo();

    }

    void checkAccountStatus(String token);

    void showPhones(String newPhone, String oldPhone);

    void sendVerificationCode(String phone, String helloMobile, String aliMobile, String zmCreditNo, int from, boolean newUser);
}
