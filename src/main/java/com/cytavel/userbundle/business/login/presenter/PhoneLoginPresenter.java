/*
 * Contract between the phone-number login screen and its presenter. The view combines the captcha,
 * mobile-binding and login views, and adds countdown, code input, toasts, the phone number, the
 * login result and the swipe captcha. The presenter takes the mobile number, sends codes by SMS or
 * voice, completes login from the entered code, handles bind-then-login for the two third-party
 * flows, and refreshes or checks the swipe captcha.
 */
package com.cytavel.userbundle.business.login.presenter;

import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.captcha.CaptchaPresenter.CaptchaView;
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract;
import com.cytavel.userbundle.business.login.contract.LoginContract;

/**
 * 描述：手机快速登录presenter
 */
public interface PhoneLoginPresenter extends PresenterLifecycle {

    interface PhoneLoginView extends CaptchaView, BindMobileContract.View, LoginContract.LoginView {

        void showCountdown();

        void showCodeInput();

        void showToast(String msg);

        void showPhoneNumber(String mobile);

        void onAdvertFinished();

        void onLoginSuccess();

        void setResult(int resultCode);

        void showLoginResult(boolean needPopAuthWindow,String token);

        void showSwipeCaptcha(Bitmap originalBitmap, Bitmap shadowBitmap, int focusHeight);
    }

    /**
     * loginStrategy here is an int, while LoginPresenter works with a LoginStrategy object.
     */
    void onCodeInputFinished(String completeCode,String loginForm, String encryptUid,String needRebindMobile,int loginStrategy);

    void login(String mobile);

    void sendVoiceCode();

    void resendVerificationCode();

    void codeNotReceived();

    void weChatLogin(String mobile, String wechatBindBean, String uid);

    void alLogin(String mobile, String wechatBindBean, String uid);

    /**
     * 刷新滑动验证
     */
    void refreshSwipeCaptcha();

    /**
     * 校验滑动验证
     */
    void checkSwipeCaptcha(int left);
}
