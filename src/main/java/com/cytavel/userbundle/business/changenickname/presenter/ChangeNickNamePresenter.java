/*
 * Drives the change-nickname screen. changeNickname sends the new name to the server and, on
 * success, records it and closes the screen through finishWithResult, which hands the name back
 * only after a confirmed change. The confirm button instead asks the account service whether a
 * security password exists and shows a guide dialog when it does not. The nickname and
 * nicknameChanged fields carry state from the request callback to finishWithResult.
 */
package com.cytavel.userbundle.business.changenickname.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.networking.http.core.callback.ApiCallback;
import com.cytavel.router.Router;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.userinfo.callback.SecurityPswStatusCallback;
import com.cytavel.userbundle.business.changenickname.ChangeNickNameApi;
import com.cytavel.userbundle.business.changenickname.model.api.ChangeNickNameAction;
import com.cytavel.userbundle.gateway.ServiceFactory2;
import com.cytavel.userbundle.utils.UserUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ChangeNickNamePresenter extends TokenInvalidPresenter implements ChangeNickNameContract {

    private ChangeNickNameView view;
    private String nickname;
    /**
     * Set only in the success callback; while false, finishWithResult returns no nickname extra.
     */
    private boolean nicknameChanged = false;

    public ChangeNickNamePresenter(Context context, ChangeNickNameView view) {
        super(context ,view);
        this.view = view;
    }

    @Override
    public void changeNickname(String nickname) {
        this.nickname = nickname;

        view.showLoading(getString(R.string.nickname_changing));

        // The reply is observed on the main thread because the callback touches the view, and
        // autoDispose ties the subscription to this presenter's lifecycle.
        ServiceFactory2.INSTANCE
                .get(ChangeNickNameApi.class)
                .changeNickName(new ChangeNickNameAction(nickname))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.autoDispose())
                .subscribe(new ApiCallback<Object>(this) {
                    @Override
                    public void onApiSuccess(Object object) {
                        super.onApiSuccess(object);
                        // The request may finish after the screen is destroyed; returning here
                        // keeps the callback from using a dead view.
                        if (isDestroy()) {
                            return;
                        }
                        nicknameChanged = true;
                        view.hideLoading();
                        view.showMessage(getString(R.string.nickname_change_success));
                        finishWithResult();
                    }
                });
    }

    @Override
    public void finishWithResult() {
        Intent intent = new Intent();
        // RESULT_OK is sent either way, so the caller detects a change by the extra: after
        // changing to "Ann" the intent carries nickname=Ann, otherwise it is empty.
        if (nicknameChanged) {
            intent.putExtra("nickname", nickname);
        }
        view.setResult(Activity.RESULT_OK, intent);
        view.finish();
    }

    @Override
    public void onConfirmClick() {
        checkSecurityPsw();
    }

    private void checkSecurityPsw() {
        final AccountService accountService = Router.getService(AccountService.class);
        // Without a registered account service, nothing happens on confirm.
        if (accountService != null) {
            accountService.checkSecurityPswStatus(new SecurityPswStatusCallback() {
                @Override
                public void onSuccess(boolean hasSecurityPsw) {
                    // The cast assumes the presenter's context is a BaseActivity; the check skips
                    // the dialog if that activity finished while the status call ran.
                    if (UserUtils2.isActivityFinished((BaseActivity) context)) {
                        return;
                    }
                    // Guide the user to set a security password when none is set
                    if (!hasSecurityPsw) {
                        accountService.getSetSecurityPSWGuideDialog(context)
                                .show();
                    }
                }

                @Override
                public void onFailure(int code, String message) {

                }
            });
        }
    }
}
