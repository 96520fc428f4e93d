/*
 * Handles results of API calls that need a logged-in user. Failures and cancels hide the loading
 * view when the context is an AlertView2, and failures also toast the message. A not-logged-in or
 * invalid-token error shows an error on a ContextView context, then runs a LogoutCommand with this
 * object as its callback. When logout ends, onLogoutFinish hides loading and opens LoginActivity.
 */
package com.cytavel.userbundle.callback;

import android.content.Context;
import android.content.Intent;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.command.ApiSuccessCallback;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract;
import com.cytavel.bundlelibrary.util.ContextUtils;
import com.cytavel.userbundle.business.login.LoginActivity;

/**
 * 用户Api请求回调：未登录或token失效时登出，然后跳转到登录页面
 */
public abstract class UserLoginApiCallback<Result> implements ApiSuccessCallback<Result>,
    LogoutContract.LogoutCallback {

    private Context context;

    public UserLoginApiCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFailed(int code, String message) {
        if (context instanceof AlertView2) {
            AlertView2 alertView2 = (AlertView2) context;
            alertView2.hideLoading();
        }
        ContextUtils.showToast(context, message);
    }

    @Override
    public void onCanceled() {
        if (context instanceof AlertView2) {
            AlertView2 alertView2 = (AlertView2) context;
            alertView2.hideLoading();
        }
    }

    @Override
    public boolean isDestroy() {
        return false;
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        if (context instanceof ContextView) {
            ContextView contextView = (ContextView) context;
            // The error text comes from the user_not_login string resource of the given context.
            contextView.showError(context.getString(R.string.user_not_login));
        }

        // Passing this object makes onLogoutFinish the step that runs once logout completes.
        LogoutCommand logoutCommand = new LogoutCommand(context, this);
        logoutCommand.execute();
    }

    @Override
    public void onLogoutFinish() {
        if (context instanceof AlertView2) {
            AlertView2 alertView2 = (AlertView2) context;
            alertView2.hideLoading();
        }
        Intent intent = new Intent();
        intent.setClassName(context, LoginActivity.class.getName());
        // The isFromTokenInValid extra marks that this start of LoginActivity came from the
        // token-error path, not from a normal login entry.
        intent.putExtra("isFromTokenInValid", true);
        context.startActivity(intent);
    }
}
