/*
 * Requests a verification code that the server may gate behind an image captcha. requestCaptcha
 * stores the phone, area code, use type and callback, then calls the login API. An OK reply
 * reports success and closes the dialog. A not-OK reply either opens a dialog hosting an
 * ImageCaptchaLoginView or, for a wrong image answer, shows an error dialog and a new image.
 * sendCaptcha replays the stored arguments with the user's image answer, refreshImageCaptcha
 * fetches a new image for the stored phone, and dismissImageCaptcha and onDestroy release the
 * shared dialogs and view.
 */
package com.cytavel.userbundle.business.captcha;

import android.content.Context;
import android.content.DialogInterface;

import androidx.lifecycle.Lifecycle;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.user.service.services.captcha.view.CaptchaView.CaptchaListener;
import com.cytavel.userbundle.business.login.api.UserLoginApi;
import com.cytavel.userbundle.business.login.model.api.CaptchaAction;
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest;
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo;
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;
import com.cytavel.userbundle.gateway.ServiceProvider2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ImageCaptchaPresenterImpl extends BasePresenter implements CaptchaPresenter {

    /**
     * 图形验证码相关
     */
    public static final int STATUS_IMAGE_SHOW = 1;
    /**
     * handleCaptchaInfo acts only on this value and STATUS_IMAGE_SHOW; any other image status on a
     * not-OK reply changes nothing.
     */
    public static final int STATUS_IMAGE_ERROR = 2;
    public static final int STATUS_RESERVED_3 = 3;
    public static final int STATUS_RESERVED_4 = 4;

    /**
     * View inside the captcha dialog, null when no image captcha is in progress; it is handed to
     * onSuccess and then cleared.
     */
    private ImageCaptchaLoginView captchaLoginView;

    /**
     * Replaced by a new dialog whenever it is null or not showing.
     */
    private ImageCaptchaDialog captchaDialog;

    private CaptchaCallback captchaCallback;

    /**
     * Built on first need and reused afterwards.
     */
    private EasyBikeDialog errorDialog;

    /**
     * Also read by refreshImageCaptcha, so requestCaptcha must have run first for it to be set.
     */
    private String phone;

    private String areaCode;

    private int requestType;

    private CaptchaView view;

    private CaptchaListener captchaListener;

    public ImageCaptchaPresenterImpl(Context context,
                                     CaptchaView view, CaptchaListener captchaListener) {
        super(context,view);
        this.context = context;
        this.view = view;
        this.captchaListener = captchaListener;
    }

    /**
     * Stores the arguments first so sendCaptcha can repeat this call with only a new image answer.
     */
    @Override
    public void requestCaptcha(final String areaCode, final String phone, String imageCaptcha,
                               int useType, final CaptchaCallback callback) {
        this.requestType = useType;
        this.phone = phone;
        this.captchaCallback = callback;
        this.areaCode = areaCode;
        ApiObserver<CaptchaInfo> fetchCaptchaCallback = new ApiObserver<CaptchaInfo>() {
            @Override
            public void onApiSuccess(CaptchaInfo captchaInfo) {
                super.onApiSuccess(captchaInfo);
                handleCaptchaInfo(captchaInfo, callback);
            }

            @Override
            public void onApiFailed(int errorCode, String errorMsg) {
                // Error code 115 skips the base presenter's failure handling, but the dialog is
                // still closed and the callback is still told.
                if (errorCode != 115) {
                    ImageCaptchaPresenterImpl.super.onFailed(errorCode, errorMsg);
                }
                // Closes an open dialog on any failure; captchaLoginView stays set here.
                if (captchaDialog != null && captchaDialog.isShowing()) {
                    captchaDialog.dismiss();
                }
                if (callback != null) {
                    callback.onFailed(errorCode, errorMsg);
                }
            }
        };
        // Handlers touch dialogs and views, so results are observed on the main thread, and
        // autoDispose ties the subscription to the presenter's lifecycle.
        ServiceProvider2.INSTANCE.create(UserLoginApi.class)
                .requestCaptcha(new CaptchaAction(imageCaptcha, phone, areaCode))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(fetchCaptchaCallback);
    }

    @Override
    public void refreshImageCaptcha(final ImageRefreshCallback refreshCallback) {
        ApiObserver<CaptchaInfo> observer = new ApiObserver<CaptchaInfo>() {
            @Override
            public void onApiSuccess(CaptchaInfo captchaInfo) {
                super.onApiSuccess(captchaInfo);
                view.hideLoading();
                // If the dialog was dismissed, captchaLoginView is null and only the callback
                // fires; otherwise the old answer is cleared before the new image is shown.
                if (captchaLoginView != null) {
                    captchaLoginView.onCaptchaClear();
                    captchaLoginView.onCaptchaImage(captchaInfo.getImageCaptcha());
                }
                if (refreshCallback != null) {
                    refreshCallback.onRefreshed();
                }
            }

            @Override
            public void onApiFailed(int errorCode, String errorMsg) {
                // Unlike requestCaptcha, every refresh failure goes through the base failure
                // handling.
                ImageCaptchaPresenterImpl.super.onFailed(errorCode, errorMsg);
                if (refreshCallback != null) {
                    refreshCallback.onRefreshFailed(errorCode, errorMsg);
                }
            }
        };
        ServiceProvider2.INSTANCE.create(UserLoginApi.class)
                .requestImageCaptcha(new GetImageCaptchaRequest(phone))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDisposeOn(Lifecycle.Event.ON_DESTROY))
                .subscribe(observer);
    }


    /**
     * Dropping the view means the next STATUS_IMAGE_SHOW reply builds a fresh one.
     */
    @Override
    public void dismissImageCaptcha() {
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        captchaLoginView = null;
    }

    /**
     * Used for the dialog's submit; before any requestCaptcha call the stored values are null and
     * requestType is 0.
     */
    public void sendCaptcha(String imageCaptchaCode) {
        requestCaptcha(this.areaCode, this.phone, imageCaptchaCode, this.requestType, this.captchaCallback);
    }

    /**
     * An OK reply ends the flow; otherwise the image status decides between the error path and
     * showing the captcha dialog.
     */
    private void handleCaptchaInfo(CaptchaInfo captchaInfo, CaptchaCallback captchaCallback) {
        if (captchaInfo.isOk()) { // 验证码获取成功
            view.showMessage(getString(R.string.get_vercode_success));
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.dismiss();
            }
            if (captchaCallback != null) {
                // The callback receives the captcha view, which is null when no image captcha was
                // shown, before it is cleared.
                captchaCallback.onSuccess(captchaLoginView);
            }
            if (captchaLoginView != null) {
                captchaLoginView = null;
            }
        } else {   // 验证码获取失败，需要重新获取
            // Example: a not-OK reply with status 2 shows the error dialog, puts the new image in
            // the current view and calls onImageCaptchaError; with status 1 the captcha dialog is
            // shown.
            int imageStatus = captchaInfo.getImageStatus();
            if (imageStatus == STATUS_IMAGE_ERROR) {
                if (errorDialog == null) {
                    errorDialog = new EasyBikeDialog.Builder(context)
                            .setTitle(getString(R.string.captcha_image_error))
                            .setConfirmButton(getString(R.string.fine), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create();
                }
                // The error dialog is reused, so repeated wrong answers while it is open don't
                // show it twice.
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
                if (captchaLoginView != null) {
                    captchaLoginView.onCaptchaClear();
                    captchaLoginView.onCaptchaImage(captchaInfo.getImageCaptcha());
                }
                if (captchaCallback != null) {
                    captchaCallback.onImageCaptchaError();
                }
            } else if (imageStatus == STATUS_IMAGE_SHOW) {
                // 需要显示图形验证码，界面弹出
                if (captchaLoginView == null || captchaDialog == null || !captchaDialog.isShowing()) {
                    // A new view is made unless a showing dialog already holds one. Example: the
                    // first status 1 reply creates the view and the dialog; a second one while the
                    // dialog is open only clears the answer and swaps the image.
                    captchaLoginView = new ImageCaptchaLoginView(context);
                    captchaLoginView.setOnCaptchaImageListener(captchaListener);
                } else {
                    captchaLoginView.onCaptchaClear();
                }
                captchaLoginView.onCaptchaImage(captchaInfo.getImageCaptcha());
                // The view was rebuilt whenever the dialog wasn't showing, so a new dialog always
                // gets the fresh view.
                if (captchaDialog == null || !captchaDialog.isShowing()) {
                    captchaDialog = new ImageCaptchaDialog(context);
                    captchaDialog.setContentView(captchaLoginView);
                    captchaDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Activates whatever view the field holds when the dialog actually
                            // appears.
                            captchaLoginView.active();
                        }
                    });
                    captchaDialog.show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses and drops both dialogs and the view so nothing outlives the presenter; the
        // listener is released too.
        super.onDestroy();
        if (captchaLoginView != null) {
            captchaLoginView = null;
        }
        if (captchaDialog != null) {
            captchaDialog.dismiss();
            captchaDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (captchaListener != null) {
            captchaListener = null;
        }
    }

    @Override
    public boolean isDestroy() {
        // When a lifecycle owner is set, its DESTROYED state decides; otherwise the base
        // presenter's check applies.
        if (lifecycleOwner != null) {
            return lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        }
        return super.isDestroy();
    }
}
