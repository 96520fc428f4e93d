/*
 * Screen where the user types a code for a phone number passed in on launch. Each finished entry
 * goes to PhoneVerifyPresenter, which also receives resend and voice-code requests from two
 * buttons. The presenter controls the resend button through setButtonText and setResendEnabled and
 * asks for the input to be cleared through onErrorConfirmed. The number is masked by UserUtils2
 * before display. Leaving by the back icon or by system back calls onExit on the
 * CheckPhoneCallback in CheckResultHolder, when one is set, then finishes.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.service.services.account.check.callback.CheckPhoneCallback;
import com.cytavel.user.service.services.captcha.view.PinInputView;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.CheckResultHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.PhoneVerifyPresenter;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.PhoneVerifyView;
import com.cytavel.userbundle.utils.UserUtils2;

public class UserPhoneVerifyActivity extends BaseActivity implements PinInputView.InputFinishedListener,
        PhoneVerifyView.Ui {

    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.captcha_input_edittext_group)
    InputEditTextGroup captchaInputEditTextGroup;
    @BindView(R.id.resend_tv)
    TextView resendTv;

    private String phone;
    private PhoneVerifyView presenter;

    /**
     * The "phone" extra key must match the one read in initViews.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, UserPhoneVerifyActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }


    @Override
    protected void initViews() {
        super.initViews();
        // Binding comes first, because the bound fields stay null until this call.
        setUnbinder(ButterKnife.bind(this));

        phone = getIntent().getStringExtra("phone");

        // The presenter receives the phone number along with this activity, which serves as both
        // context and view.
        presenter = new PhoneVerifyPresenter(this, this, phone);
        onBusinessFragmentReady(presenter);

        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        // Activates the input after 500 ms. The null check skips this if the views were unbound in
        // the meantime.
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != captchaInputEditTextGroup) {
                    captchaInputEditTextGroup.active();
                }
            }
        }, 500);

        telTv.setText(UserUtils2.maskPhoneNumber(phone));
    }


    @OnClick(R.id.captcha_back_iv)
    public void onCaptchaBack() {
        onBackPressed();
    }

    @OnClick(R.id.resend_tv)
    public void onResendVerificationCode() {
        // Each click goes to the presenter, which decides whether a code is sent and toggles the
        // button through setResendEnabled.
        presenter.resendCode();
    }

    @OnClick(R.id.voice_tv)
    public void onSendVoiceCode() {
        presenter.requestVoiceCode();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // May be null if no callback was registered.
        CheckPhoneCallback callback = CheckResultHolder.getResult();
        if(callback != null) {
            callback.onExit();
        }
        finish();
    }

    @Override
    public void onErrorConfirmed() {
        // Clears the typed code so the user can enter it again after an error.
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    public void setButtonText(String text) {
        // The presenter supplies the resend label, for example while the resend button is
        // disabled.
        resendTv.setText(text);
    }

    @Override
    public void setResendEnabled(boolean flag) {
        // Turning the button off also stops its click handler from reaching the presenter.
        resendTv.setEnabled(flag);
    }

    @Override
    public void onInputFinished(String content) {
        presenter.verifyCode(content);
    }

    @Override
    protected void onDestroy() {
        // Drops the presenter reference before the base teardown runs.
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_phone_verify;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return true;
    }
}
