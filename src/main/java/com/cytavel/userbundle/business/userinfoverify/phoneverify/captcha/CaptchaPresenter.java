/*
 * Requests the SMS verification code for one phone number and adds an image-captcha step when the
 * server asks for one. requestCaptcha sends the phone and any captcha text off the main thread and
 * hands the reply to handleCaptchaResult. That method opens or refreshes an ImageCaptchaDialog
 * holding an ImageCaptchaLoginView, shows an error dialog, or, on success, closes the dialog and
 * reports through the VerifyCallback. The phone and callback from the latest requestCaptcha are
 * kept in fields, so refreshCaptcha and submitCaptcha need at least one requestCaptcha before
 * them. Each success and failure handler returns early once the activity is finishing or
 * destroyed.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest;
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.VerifyCallback;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.api.CaptchaApi;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CaptchaPresenter implements CaptchaContract {
    /**
     * Used for dialogs, strings and toasts; replies that arrive after it is finishing or destroyed
     * are ignored.
     */
    private Activity activity;
    /**
     * Phone from the latest requestCaptcha; refreshCaptcha and submitCaptcha reuse it.
     */
    private String phone;
    /**
     * Callback from the latest requestCaptcha; refreshCaptcha reports to it and submitCaptcha
     * passes it on. It may be null, so every call on it is guarded.
     */
    private VerifyCallback callback;
    /**
     * Non-null only while an image step is in progress; it is set to null on success, in
     * dismissCaptcha and in release.
     */
    private ImageCaptchaLoginView imageCaptchaView;
    private ImageCaptchaDialog imageCaptchaDialog;
    /**
     * Created on the first status-2 reply and reused afterwards.
     */
    private EasyBikeDialog errorDialog;
    /**
     * Handed to each new ImageCaptchaLoginView as its captcha image listener.
     */
    private com.cytavel.user.service.services.captcha.view.CaptchaView.CaptchaListener checkService;

    public CaptchaPresenter(Activity activity, com.cytavel.user.service.services.captcha.view.CaptchaView.CaptchaListener checkService) {
        this.activity = activity;
        this.checkService = checkService;
    }

    @Override
    public void requestCaptcha(final String mobile, String capText, final VerifyCallback callback) {
        // Stored before the request so a later refresh or submit targets the same number and
        // callback.
        phone = mobile;
        this.callback = callback;
        GetCaptchaRequest request = new GetCaptchaRequest();
        // capText is the user's answer to the image captcha and is passed through as given,
        // including null.
        request.setCapText(capText);
        request.setMobile(mobile);
        // Fixed scene value sent with every code request from this presenter.
        request.setScene("4");
        // Network work runs on the io scheduler and replies arrive on the main thread, because the
        // handlers touch dialogs and views.
        ServiceFactory2.INSTANCE.create(CaptchaApi.class)
                .requestCaptcha(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        super.onApiSuccess(data);
                        // A reply can arrive after the screen has closed, and Android does not
                        // allow showing dialogs on a finishing or destroyed activity, so the reply
                        // is dropped.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        handleCaptchaResult(data, callback);
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg) {
                        super.onApiFailed(errCode, errMsg);
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // The server message is toasted first (skipped when empty), then the
                        // callback gets the code and message.
                        showToast(activity, errMsg);
                        if (callback != null) {
                            callback.onCaptchaFailed(errCode, errMsg);
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                    }
                });
    }

    @Override
    public void dismissCaptcha() {
        // Closes the dialog only if it is showing, then drops the view so the next status-1 reply
        // builds a fresh one.
        if (imageCaptchaDialog != null && imageCaptchaDialog.isShowing()) {
            imageCaptchaDialog.dismiss();
        }
        if (imageCaptchaView != null) {
            imageCaptchaView = null;
        }
    }

    @Override
    public void refreshCaptcha() {
        // Asks only for a new image, for the phone stored by requestCaptcha; with no earlier
        // requestCaptcha the phone is null.
        GetImageCaptchaRequest request = new GetImageCaptchaRequest();
        request.setMobile(phone);
        ServiceFactory2.INSTANCE.create(CaptchaApi.class)
                .requestImageCaptcha(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiCallback<CaptchaInfo>() {
                    @Override
                    public void onApiSuccess(CaptchaInfo data) {
                        super.onApiSuccess(data);
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // The old input is cleared before the new image is set, so an answer typed
                        // for the previous picture is not kept.
                        if (imageCaptchaView != null) {
                            imageCaptchaView.onCaptchaClear();
                            imageCaptchaView.onCaptchaImage(data.getImageCaptcha());
                        }
                        // Reported even when no captcha view is open.
                        if (callback != null) {
                            callback.onImageCaptchaLoaded();
                        }
                    }

                    @Override
                    public void onApiFailed(int errCode, String errMsg) {
                        super.onApiFailed(errCode, errMsg);
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // Unlike requestCaptcha, a failure here shows no toast; only the callback
                        // hears about it.
                        if (callback != null) {
                            callback.onImageCaptchaFailed(errCode, errMsg);
                        }
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                    }
                });
    }

    /**
     * Re-runs the code request with the user's captcha answer, reusing the stored phone and
     * callback, so requestCaptcha must have run first.
     */
    public void submitCaptcha(String capText) {
        requestCaptcha(phone, capText, callback);
    }

    private void handleCaptchaResult(CaptchaInfo captchaResult, VerifyCallback resultCallback) {
        // A reply that is not ok is handled by its image status. Status 2 shows the error dialog
        // and swaps in the new image, status 1 opens or refreshes the captcha dialog, and any
        // other status does nothing.
        if (!captchaResult.isOk()) {
            int status = captchaResult.getImageStatus();
            if (status == 2) {
                // Built lazily and cached, so repeated status-2 replies share one dialog; the
                // isShowing check below keeps it from being shown twice.
                if (errorDialog == null) {
                    errorDialog = new EasyBikeDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.captcha_image_error))
                            .setConfirmButton(activity.getString(R.string.fine), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create();
                }
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
                // Only refreshes an existing captcha view; none is created on this path.
                if (imageCaptchaView != null) {
                    imageCaptchaView.onCaptchaClear();
                    imageCaptchaView.onCaptchaImage(captchaResult.getImageCaptcha());
                }

                if (resultCallback != null) {
                    resultCallback.onImageCaptchaError();
                }
            } else if (status == 1) {
                // If the dialog is already up with its view, the new image replaces the old one in
                // place and no second dialog opens.
                if (imageCaptchaDialog != null && imageCaptchaDialog.isShowing() && imageCaptchaView != null) {
                    imageCaptchaView.onCaptchaClear();
                    imageCaptchaView.onCaptchaImage(captchaResult.getImageCaptcha());
                    return;
                }
                // A new view is built whenever the in-place path above is not taken; it is wired
                // to checkService and given the image.
                imageCaptchaView = new ImageCaptchaLoginView(activity);
                imageCaptchaView.setOnCaptchaImageListener(checkService);
                imageCaptchaView.onCaptchaImage(captchaResult.getImageCaptcha());
                // A new dialog is created only when none is showing, and it hosts the new view.
                if (imageCaptchaDialog == null || !imageCaptchaDialog.isShowing()) {
                    imageCaptchaDialog = new ImageCaptchaDialog(activity);
                    imageCaptchaDialog.setContentView(imageCaptchaView);

                    // The view is activated from onShow, once the dialog window is on screen,
                    // rather than before show().
                    imageCaptchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            imageCaptchaView.active();
                        }
                    });
                    imageCaptchaDialog.show();
                }
            }
        } else {
            // On success the toast confirms the code was sent, the captcha dialog closes, and the
            // callback receives the captcha view, which is null when no image step was needed. The
            // reference is dropped afterwards so the next request starts without a view.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                showToast(activity, activity.getString(R.string.get_vercode_success));
                if (imageCaptchaDialog != null && imageCaptchaDialog.isShowing()) {
                    imageCaptchaDialog.dismiss();
                }
                if (resultCallback != null) {
                    resultCallback.onCaptchaViewReady(imageCaptchaView);
                }

                if (imageCaptchaView != null) {
                    imageCaptchaView = null;
                }
            }
        }
    }

    /**
     * Drops references only and dismisses nothing; dismissCaptcha is what closes a showing dialog.
     */
    public void release() {
        if (imageCaptchaView != null) {
            imageCaptchaView = null;
        }
        if (imageCaptchaDialog != null) {
            imageCaptchaDialog = null;
        }
        if (errorDialog != null) {
            errorDialog = null;
        }
        if (checkService != null) {
            checkService = null;
        }
    }

    protected void showToast(Context context, String text) {
        // Null or empty text is skipped, so failures without a message show no toast.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Any exception from the toast is printed and swallowed, so a failing toast cannot break
        // the reply handler that called it.
        try {
            HMUIToast.toast(context, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
