package com.cytavel.userbundle.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.swipecaptcha.view.SwipeCaptchaView;
import com.cytavel.swipecaptchaimpl.view.SwipeCaptchaDialogFragment;
import com.cytavel.user.service.services.captcha.view.PinInputView;
import com.cytavel.userbundle.business.login.presenter.PhoneLoginPresenter;
import com.cytavel.userbundle.business.login.presenter.PhoneLoginPresenterImpl;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.utils.UserUtils2;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

/**
 * The SMS code page of the phone login: the code has been sent to "phone" when the page opens
 * (the countdown to resend starts at once); the four typed digits log in. Extras: "phone",
 * "from" (3 phone login, 6 a second check after the wallet-app login, shown as such and then
 * handled as 3; 7 and 8 the messenger bind-phone login, whose values come as the "bundle" extra
 * with the messenger's "wechatInfoToken"), "encryptUid", "needRebindMobile", and the
 * wallet-app/old numbers of a rebind.
 */
public class VerificationCodeActivity extends BaseActivity
        implements PhoneLoginPresenter.PhoneLoginView, PinInputView.InputFinishedListener {

    private static final long COUNT_DOWN_MILLIS = 60_000L;

    private PhoneLoginPresenter presenter;
    private InputEditTextGroup codeInput;
    private TextView resendTv;
    private TextView countDownTv;
    private TextView phoneTv;
    private CountDownTimer countDownTimer;
    private SwipeCaptchaDialogFragment swipeCaptcha;
    private String phone;
    private int from;
    private String encryptUid;
    private String needRebindMobile;
    private String wechatInfoToken;

    public static void startWithPhoneAndFrom(Context context, String phone, int from) {
        context.startActivity(newIntent(context, phone, from));
    }

    public static void openActivity(Context context, String phone, int from) {
        startWithPhoneAndFrom(context, phone, from);
    }

    public static void startWithMobileInfo(Context context, String phone, String encryptUid,
                                           String helloPhone, String aliMobile, int from) {
        Intent intent = newIntent(context, phone, from);
        intent.putExtra("encryptUid", encryptUid);
        intent.putExtra("helloPhone", helloPhone);
        intent.putExtra("aliMobile", aliMobile);
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, String phone, int from) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_verification_code;
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        phone = getIntent().getStringExtra("phone");
        from = getIntent().getIntExtra("from", 3);
        encryptUid = getIntent().getStringExtra("encryptUid");
        needRebindMobile = getIntent().getStringExtra("needRebindMobile");
        // The messenger bind-phone page hands its values over as one bundle ("from" 7 or 8).
        Bundle bind = getIntent().getBundleExtra("bundle");
        if (bind != null) {
            phone = bind.getString("phone", phone);
            from = bind.getInt("from", from);
            encryptUid = bind.getString("encryptUid", encryptUid);
            wechatInfoToken = bind.getString("wechatInfoToken");
        }

        LoginHeaderBgTextView header = findViewById(R.id.header_bg_text_view);
        TextView titleTv = header.findViewById(R.id.header_title_tv);
        phoneTv = header.findViewById(R.id.header_content_tv);
        titleTv.setText(getString(from == 6 ? R.string.user_authentication : R.string.user_verification_code_title));
        if (from == 6) {
            from = 3;
        }
        header.findViewById(R.id.header_back_iv).setOnClickListener(v -> onBackPressed());
        codeInput = findViewById(R.id.captcha_input_edittext_group);
        codeInput.setOnInputFinishedListener(this);
        resendTv = findViewById(R.id.resend_tv);
        countDownTv = findViewById(R.id.count_down_tv);
        findViewById(R.id.resend_rl).setOnClickListener(v -> presenter.resendVerificationCode());
        findViewById(R.id.not_verification_tv).setOnClickListener(v -> presenter.codeNotReceived());
        findViewById(R.id.voice_code_tv).setOnClickListener(v -> presenter.sendVoiceCode());

        presenter = new PhoneLoginPresenterImpl(this, this, phone);
        setPresenter(presenter);
        showPhoneNumber(UserUtils2.maskPhoneNumber(phone));
        showCountdown();
        showCodeInput();
    }

    @Override
    public void onInputFinished(String code) {
        if (presenter != null && (from == 7 || from == 8)) {
            presenter.weChatLogin(phone, wechatInfoToken, code);
        } else if (presenter != null) {
            presenter.onCodeInputFinished(code, null, encryptUid, needRebindMobile, from);
        }
    }

    @Override
    public void showCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        findViewById(R.id.resend_rl).setEnabled(false);
        countDownTv.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendTv.setText(getString(R.string.user_verification_code_count_down_second,
                        String.valueOf(millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                onAdvertFinished();
            }
        }.start();
    }

    /**
     * The countdown has run out: the code can be sent again.
     */
    @Override
    public void onAdvertFinished() {
        findViewById(R.id.resend_rl).setEnabled(true);
        countDownTv.setVisibility(View.GONE);
        resendTv.setText(getString(R.string.resend));
    }

    @Override
    public void showCodeInput() {
        codeInput.clearInputString();
        codeInput.active();
    }

    @Override
    public void showToast(String msg) {
        showMessage(msg);
    }

    @Override
    public void showPhoneNumber(String mobile) {
        phoneTv.setText(getString(R.string.user_verification_code_send_phone, mobile));
    }

    @Override
    public void onLoginSuccess() {
        codeInput.inactive();
    }

    @Override
    public void showLoginResult(boolean needPopAuthWindow, String token) {
        onLoginSuccess();
    }

    /**
     * The slide captcha the server asked for before sending the code: the slid offset is checked,
     * refresh fetches a new picture. The dialog's views exist once it has started.
     */
    @Override
    public void showSwipeCaptcha(Bitmap originalBitmap, Bitmap shadowBitmap, int focusHeight) {
        if (swipeCaptcha == null) {
            swipeCaptcha = new SwipeCaptchaDialogFragment();
        }
        final SwipeCaptchaDialogFragment fragment = swipeCaptcha;
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START && fragment.getDialog() != null) {
                SwipeCaptchaView captchaView = fragment.getDialog().findViewById(R.id.swipeCaptchaView);
                if (captchaView != null) {
                    captchaView.setBitmap(shadowBitmap, originalBitmap);
                    captchaView.createCaptcha(focusHeight);
                    captchaView.setOnCaptchaCallback((x, y) -> {
                        fragment.dismiss();
                        presenter.checkSwipeCaptcha(x);
                    });
                    captchaView.setOnRefreshClickListener(() -> presenter.refreshSwipeCaptcha());
                }
            }
        });
        if (!fragment.isAdded()) {
            fragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Back from the phone login goes back to the login page.
     */
    @Override
    public void onBackPressed() {
        if (from == 3) {
            LoginActivity.start(this);
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
