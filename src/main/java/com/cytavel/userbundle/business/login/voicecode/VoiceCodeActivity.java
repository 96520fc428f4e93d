/*
 * Runs the screen where the user enters a verification code during login. It reads the phone, the
 * origin code and optional bundle values from the launching intent, builds a VoiceCodePresenter2,
 * and forwards entered codes, resend taps and not-received taps to it. The activity implements
 * VoiceCodeView for that presenter. Its onAdvertFinished starts a 60-second resend countdown: a
 * one-thread scheduler produces the ticks, and a main-looper Handler applies them to the views.
 * onDestroy clears the handler, scheduler and presenter, so queued ticks and later onInputFinished
 * calls do nothing.
 */
package com.cytavel.userbundle.business.login.voicecode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.service.services.captcha.view.PinInputView;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.business.login.VerificationCodeActivity;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.utils.UbtTracker;
import com.cytavel.userbundle.utils.UserUtils2;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VoiceCodeActivity extends BaseActivity implements PinInputView.InputFinishedListener, VoiceCodePresenter.VoiceCodeView {
    private static final String EVENT_AUTHENTICATION_CODE = "usr_authentication_code";
    private static final String EVENT_AUTHENTICATION_RESEND= "usr_authentication_resend";
    private static final String EVENT_AUTHENTICATION_WITHOUT_CODE= "usr_authentication_without_code";
    /**
     * Length of the resend countdown and the limit elapsedSeconds is checked against, so the label
     * counts from 59 down to 0 before resend is enabled again.
     */
    private static final int COUNT_DOWN_SECONDS = 60;

    @BindView(R.id.captcha_input_edittext_group)
    InputEditTextGroup captchaInputEditTextGroup;
    @BindView(R.id.resend_rl)
    RelativeLayout resendRl;
    @BindView(R.id.resend_tv)
    TextView resendTv;
    @BindView(R.id.count_down_tv)
    TextView countDownTv;
    @BindView(R.id.header_bg_text_view)
    LoginHeaderBgTextView loginHeaderBgTextView;

    /**
     * Set only from the optional "bundle" extra: an empty string when that bundle lacks the key,
     * null when there is no bundle at all. Passed on to verifyCaptcha.
     */
    private String wechatInfoToken;

    /**
     * Bound to the main looper so that ticks coming from the scheduler thread update views on the
     * UI thread. onDestroy sets it to null.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while a countdown runs. A tick that finds it null treats the countdown as
     * cancelled, which drops ticks still queued on the handler after shutdown.
     */
    private ScheduledExecutorService countDownScheduler;
    /**
     * Seconds counted so far. The label shows COUNT_DOWN_SECONDS minus this value, and each update
     * then increments it.
     */
    private int elapsedSeconds;
    private VoiceCodePresenter presenter;
    private String phone;
    private int from;
    private String encryptUid;
    private String needRebindMobile;

    /**
     * Runs once a second on the scheduler thread and only posts work to the main thread. The
     * decision happens there, where countDownScheduler is set and cleared.
     */
    private Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (countDownScheduler == null) {
                        return;
                    }
                    // Example: starting from 1, the ticks show 58 down to 0 while elapsedSeconds
                    // rises through 60. The next tick finds 61 and ends the countdown.
                    if (elapsedSeconds <= COUNT_DOWN_SECONDS) {
                        updateCountDownText();
                    } else {
                        onCountDownFinished();
                    }
                }
            });
        }
    };

    private ImageView headerBackIv;

    /**
     * Launches this screen with only phone and from, so readIntentExtras leaves encryptUid and
     * needRebindMobile null.
     */
    public static void startVoiceCodeActivity(Context context, String phone, int from) {
        Intent intent = new Intent(context, VoiceCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Starts VerificationCodeActivity, not this class, using the same extra keys that
     * readIntentExtras reads.
     */
    public static void startVerificationActivity(Context context, String phone, String encryptUid, String needRebindMobile, int from) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("encryptUid", encryptUid);
        intent.putExtra("needRebindMobile", needRebindMobile);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Wraps the values in a "bundle" extra, the form that readBundleExtras looks for, and starts
     * VerificationCodeActivity.
     */
    public static void startVerificationActivityWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setUnbinder(ButterKnife.bind(this));
        UserUtils2.initStatusBarTransparent(this, "voice_code");
        // Plain extras are read first so that non-empty bundle values can override them. Both must
        // be read before from is checked and the presenter is built.
        readIntentExtras();
        readBundleExtras();

        headerBackIv = loginHeaderBgTextView.findViewById(R.id.header_back_iv);
        TextView headerTitleTv = loginHeaderBgTextView.findViewById(R.id.header_title_tv);
        TextView headerContentTv = loginHeaderBgTextView.findViewById(R.id.header_content_tv);
        // Entry 6 is shown as authentication and handled like entry 3 afterwards
        if (from == 6){
            from = 3;
            headerTitleTv.setText(getString(R.string.user_authentication));
        }

        // Built after the remapping above, so for entry 6 the presenter receives 3.
        presenter = new VoiceCodePresenter2(this, this, phone, from);
        setPresenter(presenter);
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        // Activates the pin input half a second later. The null check skips this if the bound
        // field was cleared in the meantime.
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captchaInputEditTextGroup != null)
                    captchaInputEditTextGroup.active();
            }
        }, 500L);

        headerContentTv.setText(getString(R.string.user_verification_code_send_phone, UserUtils2.maskPhoneNumber(phone)));
        bindHeaderBackClick();
        UbtTracker.trackPageView("usr", EVENT_AUTHENTICATION_CODE, null);
    }

    private void readIntentExtras() {
        phone = getIntent().getStringExtra("phone");
        encryptUid = getIntent().getStringExtra("encryptUid");
        needRebindMobile = getIntent().getStringExtra("needRebindMobile");
        from = getIntent().getIntExtra("from", 0);
    }
    private void readBundleExtras() {
        Bundle bundleExtras = getIntent().getBundleExtra("bundle");
        if (bundleExtras != null) {
            // A missing or empty phone, or a from of 0, keeps the value taken from the plain
            // extras.
            String phone = bundleExtras.getString("phone", "");
            if(!TextUtils.isEmpty(phone)){
                this.phone = phone;
            }
            int from = bundleExtras.getInt("from", 0);
            if(from != 0){
                this.from = from;
            }
            wechatInfoToken = bundleExtras.getString("wechatInfoToken", "");
        }
    }

    @Override
    protected boolean shouldSetupStatusBar() {
        return false;
    }

    private void onHeaderBackClick(View view) {
        onBackPressed();
    }

    private void bindHeaderBackClick() {
        headerBackIv.setOnClickListener(view -> onHeaderBackClick(view));
    }

    @OnClick(R.id.resend_rl)
    public void onResendVerificationCode() {
        presenter.resendCode();
        UbtTracker.trackClick("usr", EVENT_AUTHENTICATION_CODE, EVENT_AUTHENTICATION_RESEND, null);
    }
    @OnClick(R.id.not_verification_tv)
    public void onCodeNotReceived() {
        presenter.reportCodeNotReceived();
        UbtTracker.trackClick("usr", EVENT_AUTHENTICATION_CODE, EVENT_AUTHENTICATION_WITHOUT_CODE, null);
    }


    @Override
    protected int submitFeedBack() {
        return R.layout.user_activity_voice_code;
    }

    @Override
    public void onBackPressed() {
        // Origin 3, which includes a remapped 6, opens LoginActivity instead of returning to the
        // previous screen. finish() runs on both branches.
        if(from == 3){
            LoginActivity.start(this);
        } else {
            super.onBackPressed();
        }

        finish();
    }

    @Override
    public void onAdvertFinished() {
        // Starts at 1 and draws the label at once, so the first label reads 59. Each call creates
        // a new one-thread scheduler, and the first scheduled tick comes one second later.
        elapsedSeconds = 1;
        resendTv.setEnabled(false);
        resendRl.setEnabled(false);
        countDownScheduler = Executors.newScheduledThreadPool(1);
        updateCountDownText();
        countDownScheduler.scheduleAtFixedRate(countDownTask, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void onCaptchaEntered(String captcha) {
        // wechatInfoToken may be null or empty when no bundle supplied it.
        presenter.verifyCaptcha(this.wechatInfoToken, phone, captcha);
    }

    public void onCountDownFinished() {
        if (isFinishing())
            return;
        if (resendTv != null) {
            // Reset to 0 so the next countdown starts clean. Shutting down and nulling the
            // scheduler makes any tick already posted return early.
            elapsedSeconds = 0;
            resendTv.setEnabled(true);
            resendRl.setEnabled(true);
            resendTv.setText(getString(R.string.resend));
            countDownTv.setVisibility(View.GONE);
            if (countDownScheduler != null) {
                countDownScheduler.shutdownNow();
                countDownScheduler = null;
            }
        }
    }

    private void updateCountDownText() {
        if (isFinishing())
            return;
        if (resendTv != null) {
            // Example: with elapsedSeconds 1 the label gets "59", and the counter becomes 2.
            String secondString = "" + (COUNT_DOWN_SECONDS - elapsedSeconds);
            String finalString = getResources().getString(R.string.user_verification_code_count_down_second, secondString);
            resendTv.setText(finalString);
            countDownTv.setVisibility(View.VISIBLE);
            elapsedSeconds += 1;
        }
    }

    @Override
    public void clearCaptchaInput() {
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    public void onInputFinished(String code) {
        // presenter is set to null in onDestroy, so input arriving after destruction is dropped.
        if(presenter == null){
            return;
        }
        // Passes the stored encryptUid and needRebindMobile, and from after any remapping.
        presenter.submitCode(code, encryptUid, needRebindMobile, from);
    }

    @Override
    protected void onDestroy() {
        // Queued ticks are removed before the scheduler stops. The presenter reference is dropped
        // before the base class cleans up.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (countDownScheduler != null) {
            countDownScheduler.shutdownNow();
            countDownScheduler = null;
        }
        UbtTracker.trackPageViewOut("usr", EVENT_AUTHENTICATION_CODE, null);
        presenter = null;
        UserUtils2.destroyStatusBar(this, "voice_code");
        super.onDestroy();
    }
}
