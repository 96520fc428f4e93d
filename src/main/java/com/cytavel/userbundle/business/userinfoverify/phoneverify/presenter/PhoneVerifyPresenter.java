/*
 * Runs the phone-code verification screen: a 60-second resend countdown, voice-code requests, code
 * resends and the code check. The countdown ticks on a one-thread scheduler that posts each tick
 * to the main thread. There, updateCountdown writes the remaining seconds to the Ui button, and
 * finishCountdown re-enables resend and shuts the scheduler down. A successful check notifies the
 * CheckPhoneCallback held in CheckResultHolder and finishes the view. onDestroy stops the handler
 * and scheduler, resets the captcha presenter and clears the holder.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.user.service.services.account.check.callback.CheckPhoneCallback;
import com.cytavel.userbundle.business.login.api.UserLoginApi;
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.CheckResultHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.PhoneCaptchaPresenter;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.api.CaptchaApi;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction;
import com.cytavel.userbundle.gateway.ServiceProvider2;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PhoneVerifyPresenter extends BasePresenter implements PhoneVerifyView {

    /**
     * Length of the countdown; it also bounds elapsedSeconds in countdownTask.
     */
    private static final int COUNTDOWN_SECONDS = 60;

    /**
     * Moves each scheduler tick onto the main thread, where the view may be touched.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private PhoneCaptchaPresenter captchaManager;
    private Ui view;
    /**
     * Non-null only while a countdown runs; countdownTask treats null as the signal to stop.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Kept so a second failure does not open another dialog over one that is still showing.
     */
    private EasyBikeDialog failureDialog;
    /**
     * Starts at 1; the button shows COUNTDOWN_SECONDS minus this value.
     */
    private int elapsedSeconds;
    private String phone;

    /**
     * Runs on the scheduler thread each second and only posts to the main handler. Example:
     * startCountdown shows 59 and leaves elapsedSeconds at 2. Ticks then show 58 down to 0 at
     * elapsedSeconds 60, and the next tick, with the counter at 61, calls finishCountdown.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A tick posted just before the scheduler was shut down must not touch the
                    // view.
                    if (scheduler == null) {
                        return;
                    }
                    if (elapsedSeconds <= COUNTDOWN_SECONDS) {
                        updateCountdown();
                    } else {
                        finishCountdown();
                    }
                }
            });
        }
    };

    public PhoneVerifyPresenter(Context context, Ui view, String phone) {
        super(context, view);
        // view must be set before startCountdown, which calls it immediately.
        this.view = view;
        this.phone = phone;
        // The context is cast to Activity here and to BaseActivity in the countdown methods, so it
        // must be a BaseActivity.
        captchaManager = new PhoneCaptchaPresenter((Activity) context);
        // The countdown starts when the presenter is built, so resend is disabled from
        // construction.
        startCountdown();
    }

    @Override
    public void requestVoiceCode() {
        // The success override hides the loading view and shows a confirmation; failures use
        // ApiCallback's own handling, which is given this presenter.
        view.showLoading();
        ServiceProvider2.create(UserLoginApi.class)
                .requestVoiceVerificationCode(new VoiceVerificationCodeAction(phone))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<Object>(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        view.showMessage(getString(R.string.get_voice_vercode_success));
                    }
                });
    }

    private void fetchCaptcha(String phone) {
        captchaManager.sendCaptcha(phone, null, null);
    }

    @Override
    public void resendCode() {
        // The countdown restarts before the new code is requested, which disables resend again.
        startCountdown();
        fetchCaptcha(phone);
    }

    @Override
    public void verifyCode(String verificationCode) {
        checkPhoneCode(phone, verificationCode);
    }

    private void checkPhoneCode(String mobile, String verificationCode) {
        view.showLoading();
        ServiceProvider2.create(CaptchaApi.class)
                .checkPhoneCode(new CheckPhoneCodeAction(mobile, verificationCode))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiCallback<Object>() {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // The holder may be empty, for example after onDestroy cleared it, so the
                        // callback is optional; the screen finishes either way.
                        CheckPhoneCallback result = CheckResultHolder.getResult();
                        if (result != null) {
                            result.onCheckSuccess();
                        }
                        view.finish();
                    }

                    @Override
                    public void onApiFailed(int errorCode, String errorMessage) {
                        // Error code 111 is handled here by hiding loading and showing the server
                        // message in place. Any other code goes to the presenter's base failure
                        // handling instead of ApiCallback's.
                        if (errorCode == 111) {
                            PhoneVerifyPresenter.this.hideLoadingView();
                            view.showMessage(errorMessage);
                        } else {
                            PhoneVerifyPresenter.super.onApiFailed(errorCode, errorMessage);
                        }
                    }
                });
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        hideLoadingView();
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                .setMessage(errMsg)
                .setConfirmButton(getString(R.string.fine),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.onErrorConfirmed();
                                dialog.dismiss();
                            }
                        });
        if (failureDialog == null || !failureDialog.isShowing()) {
            failureDialog = builder.create();
            failureDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued ticks are removed before the view is nulled, so none runs against a null view.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (scheduler != null) {
            // shutdownNow stops further ticks, and the null field makes any tick already posted
            // return early.
            scheduler.shutdownNow();
            scheduler = null;
        }
        view = null;
        if (captchaManager != null) {
            captchaManager.resetCaptcha();
            captchaManager = null;
        }
        // Clears the static holder so the callback is not kept after this screen.
        CheckResultHolder.clearResult();
    }

    private void startCountdown() {
        // The counter starts at 1, so the first text, drawn right below, shows 59 rather than 60.
        elapsedSeconds = 1;
        view.setResendEnabled(false);
        // Each countdown gets a fresh single-thread scheduler; its first tick comes one second
        // after the immediate update.
        scheduler = Executors.newScheduledThreadPool(1);
        updateCountdown();
        scheduler.scheduleAtFixedRate(countdownTask, 1, 1, TimeUnit.SECONDS);
    }

    private void finishCountdown() {
        // Returns early, leaving resend disabled, if the context is gone or its activity is
        // finishing.
        if (context == null) {
            return;
        }

        if (((BaseActivity)context).isFinishing()) {
            return;
        }
        // Reset to 0; startCountdown sets it back to 1 before the next run.
        elapsedSeconds = 0;
        view.setResendEnabled(true);
        view.setButtonText(getString(R.string.resend));
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    private void updateCountdown() {
        // Skipped entirely, without advancing the counter, when there is no context or the
        // activity is finishing.
        if (context == null) {
            return;
        }

        if (((BaseActivity)context).isFinishing()) {
            return;
        }
        // Example: elapsedSeconds 5 gives 55, which is formatted into the count_dowm string before
        // the counter moves to 6.
        int value = COUNTDOWN_SECONDS - elapsedSeconds;
        String countDown = "" + value;
        Resources res = context.getResources();
        String text = res.getString(R.string.count_dowm, countDown);
        view.setButtonText(text);
        elapsedSeconds++;
    }
}
