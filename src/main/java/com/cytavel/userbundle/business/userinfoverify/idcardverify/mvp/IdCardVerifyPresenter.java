/*
 * Sends the entered ID-card text to IdCardVerifyApi and turns the reply into a call on the
 * CheckCallback held in IdCardCheckHolder. The request shows loading, observes on the main thread
 * and is disposed with the presenter's lifecycle. A reply of "N" leads to onRejected and "T" to
 * onAccepted. An IdCardCheckCallback receives finishCallback and closes the screen through it,
 * while other callbacks get the no-argument call and the presenter finishes the view at once. Any
 * other non-empty value shows a failure dialog whose confirm button clears the input, and
 * onDestroy drops the view and clears the static callback.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.mvp;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.networking.http.core.listener.ApiCallback;
import com.cytavel.user.service.services.account.check.callback.CheckCallback;
import com.cytavel.user.service.services.account.check.callback.CheckFinishCallback;
import com.cytavel.user.service.services.account.check.callback.IdCardCheckCallback;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.IdCardVerifyApi;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.checkholder.IdCardCheckHolder;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api.CheckIdCardAction;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo;
import com.cytavel.userbundle.gateway.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class IdCardVerifyPresenter extends TokenInvalidPresenter implements IdCardVerifyView {
    private CaptchaInputView view;
    /**
     * Passed to IdCardCheckCallback implementations so they decide when the screen closes. The
     * null check covers onFinish arriving after onDestroy.
     */
    private CheckFinishCallback finishCallback = new CheckFinishCallback() {
        @Override
        public void onFinish() {
            if(view != null) {
                view.finish();
            }
        }
    };

    /**
     * Kept so that a second failure does not stack another dialog while the first is still
     * showing.
     */
    private EasyBikeDialog failureDialog;

    public IdCardVerifyPresenter(Context context, CaptchaInputView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void verifyCode(String code) {
        checkIdCard(code);
    }


    @Override
    public void onFailed(int code, String failedMessage) {
        hideLoadingView();
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context)
                .setTitle(failedMessage).setConfirmButton(getString(R.string.fine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.onAdvertFinished();
                        dialog.dismiss();
                    }
                });
        // A new dialog is created and shown only when none exists or the previous one is no longer
        // showing. Otherwise the freshly built dialog is discarded.
        if (null == failureDialog || !failureDialog.isShowing()) {
            failureDialog = builder.create();
            failureDialog.show();
        }
    }

    private void checkIdCard(String idCard) {
        view.showLoading();
        // Results are delivered on the Android main thread, and autoDispose ends the subscription
        // along with the presenter's lifecycle.
        ServiceFactory2.getService(IdCardVerifyApi.class).checkIdCard(new CheckIdCardAction(idCard)).observeOn(AndroidSchedulers.mainThread()).as(autoDispose()).subscribe(new ApiCallback<CheckIdCardInfo>() {
            @Override
            public void onApiSuccess(CheckIdCardInfo data) {
                onIdCardChecked(data);
            }

            public void onIdCardChecked(CheckIdCardInfo data) {
                // Runs the base success handling before the result is examined.
                super.onApiSuccess(data);
                view.hideLoading();
                // A null body, or an empty isMatch below, ends handling with only the loading
                // hidden.
                if (data == null) {
                    return;
                }

                String isMatch = data.getIsMatch();
                if (TextUtils.isEmpty(isMatch)) {
                    return;
                }

                CheckCallback callback = IdCardCheckHolder.getCallback();
                // With no callback registered the result is dropped, including the dialog from the
                // default branch.
                if (callback != null) {
                    switch (isMatch) {
                        case "N":
                            // For example, with an IdCardCheckCallback and the reply "N",
                            // onRejected(finishCallback) runs and the view stays open until that
                            // callback calls onFinish.
                            if (callback instanceof IdCardCheckCallback) {
                                callback.onRejected(finishCallback);
                            } else {
                                callback.onRejected();
                                view.finish();
                            }
                            break;
                        case "T":
                            if (callback instanceof IdCardCheckCallback) {
                                callback.onAccepted(finishCallback);
                            } else {
                                callback.onAccepted();
                                view.finish();
                            }
                            break;
                        default:
                            // Passes code 0, which onFailed does not read.
                            onFailed(0, getString(R.string.user_str_check_id_card_error));
                            break;
                    }
                }

            }

            @Override
            public void onApiFailed(int errorCode, String errorMsg) {
                // Error code 111 is shown as a plain message after hiding loading; every other
                // code goes to the base presenter's handling.
                if (errorCode == 111) {
                    hideLoadingView();
                    view.showMessage(errorMsg);
                } else {
                    IdCardVerifyPresenter.super.onApiFailed(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        // Clears the shared static state, so a later check cannot reach a callback left over from
        // this one.
        IdCardCheckHolder.clearCallback();
    }
}
