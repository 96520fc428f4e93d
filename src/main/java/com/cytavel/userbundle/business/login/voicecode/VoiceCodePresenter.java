/*
 * Defines the calls VoiceCodeActivity makes on its presenter: code requests, captcha checks, code
 * submission, resend and not-received reports. VoiceCodeView adds the activity's own callbacks on
 * top of the bind-mobile and login view contracts.
 */
package com.cytavel.userbundle.business.login.voicecode;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract;
import com.cytavel.userbundle.business.login.contract.LoginContract;

public interface VoiceCodePresenter extends PresenterLifecycle {
    void requestVoiceCode(String verCode);

    void verifyCaptcha(String wechatInfoToken,String phone, String captcha);

    void submitCode(String code, String encryptUid, String needRebindMobile, int from);

    void reportCodeNotReceived();

    void resendCode();

    /**
     * In VoiceCodeActivity, onAdvertFinished starts the resend countdown and clearCaptchaInput
     * empties the pin input.
     */
    interface VoiceCodeView extends BindMobileContract.View2, LoginContract.LoginView {
        void onAdvertFinished();
        void onCaptchaEntered(String captcha);
        void clearCaptchaInput();
    }
}
