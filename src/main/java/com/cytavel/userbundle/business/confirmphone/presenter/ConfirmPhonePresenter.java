/*
 * Drives the confirm-phone screen: it formats masked phone labels, runs an image-captcha request
 * before verification, and checks account status through an AccountPresenter. The constructor
 * builds both helper presenters from the same context and view and records a page view.
 * sendVerificationCode asks ImageCaptchaPresenterImpl for a captcha. The CaptchaListener callbacks
 * here pass the user's input, close and refresh actions on to that captcha presenter, and its
 * success callback opens VerificationCodeActivity and finishes the screen. onDestroy tears down
 * both helpers and drops the view reference.
 */
package com.cytavel.userbundle.business.confirmphone.presenter;

import android.content.Context;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.component.logger.Logger;
import com.cytavel.user.service.services.captcha.view.CaptchaView.CaptchaListener;
import com.cytavel.userbundle.business.captcha.CaptchaCallback;
import com.cytavel.userbundle.business.captcha.ImageCaptchaPresenterImpl;
import com.cytavel.userbundle.business.login.contract.account.AccountPresenter;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.utils.UserUtils2;

public class ConfirmPhonePresenter extends BasePresenter implements CaptchaListener, ConfirmPhoneContract {

    private ConfirmPhoneView view;

    ImageCaptchaPresenterImpl captchaPresenter;
    AccountPresenter loginPresenter;

    public static final String PAGE_NAME = "usr_AlipayLogin_change_phone";
    public static final String CHANGE_ALI_PHONE_EVENT = "usr_change_AlipayPhone";
    public static final String NOT_CHANGE_ALI_PHONE_EVENT = "usr_NotChange_AlipayPhone";
    public ConfirmPhonePresenter(Context context, ConfirmPhoneView view) {
        super(context, view);
        this.view = view;
        captchaPresenter = new ImageCaptchaPresenterImpl(context, view, this);
        loginPresenter = new AccountPresenter(context, view);

        UbtUtil.addPlatformPageView("APP_主动改绑提示", null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        if (captchaPresenter != null) {
            captchaPresenter.onDestroy();
            captchaPresenter = null;
        }
        if (loginPresenter != null) {
            loginPresenter.onDestroy();
            loginPresenter = null;
        }

    }

    /**
     * The literal "5", the chosen number, the credit number and the from code go to
     * requestCaptcha; from and isNewUser are carried unchanged into the success callback.
     */
    @Override
    public void sendVerificationCode( final String mobile,
                                     final String helloPhone,
                                     final String aliMobile,
                                     String zmCreditNo, final int from, final boolean isNewUser) {
        captchaPresenter.requestCaptcha("5", mobile, zmCreditNo, from, new CaptchaCallback() {
            @Override
            public void onSuccess(ImageCaptchaLoginView imageView) {
                // imageView may be null; when present it is made inactive before the next screen
                // opens.
                if (imageView != null) {
                    imageView.inactive();
                }
                // A new user gets every number plus the encrypted uid. For example, the old-number
                // button gives mobile=account number, helloPhone=account number, aliMobile=ali
                // number and from=5. Other users get only the number and the from code.
                if(isNewUser){
                    String encryptUid = "";
                    LoginInfo loginInfo = view.getLoginInfo();
                    if(loginInfo != null){
                        encryptUid = loginInfo.getEncryptUid();
                    }
                    Logger.i("Login initSendCaptcha,  mobile:" + mobile + ",helloMobile:" + helloPhone + ",aliMobile:" + aliMobile);
                    VerificationCodeActivity.startWithMobileInfo(context, mobile, encryptUid, helloPhone, aliMobile, from);
                }else{
                    VerificationCodeActivity.startWithPhoneAndFrom(context, mobile, from);
                }
                // Runs on both paths, closing the confirm screen once the verification screen has
                // been started.
                view.finish();
            }

            // Failures and image-captcha errors do nothing here, so the confirm screen stays open.
            @Override
            public void onFailed(int errorCode, String msg) {

            }

            @Override
            public void onImageCaptchaError() {

            }
        });
    }

    @Override
    public void onInputFinish(String imageCaptCha) {
        captchaPresenter.sendCaptcha(imageCaptCha);
    }

    @Override
    public void checkAccountStatus(String token) {
        // The token is the free-login result passed in by the activity; 2 and null are fixed
        // arguments.
        loginPresenter.checkAccountStatus(2, token, null);
    }

    @Override
    public void onCaptchaClose() {
        captchaPresenter.dismissImageCaptcha();

    }

    @Override
    public void onCaptchaRefresh() {
        captchaPresenter.refreshImageCaptcha(null);
    }

    @Override
    public void showPhones(String newPhone, String oldPhone) {
        view.showPhones(getString(R.string.user_confirm_phone_new_phone_btn_text, UserUtils2.maskPhoneNumber(newPhone)),
                getString(R.string.user_confirm_phone_old_phone_btn_text, UserUtils2.maskPhoneNumber(oldPhone)));
    }
}
