/*
 * Checks the user's account status after a login and then routes the screen. checkAccountStatus
 * loads account info asynchronously; on success it hides loading, clears the cached deposit result
 * unless the status is -2 or -1, broadcasts the login action, and then navigates through the
 * JumpListener or by closing the view. isDestroy reports whether the lifecycle owner is DESTROYED
 * when one is present, and otherwise uses the base check.
 */
package com.cytavel.userbundle.business.login.contract.account;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;
import com.cytavel.platform.accountinfo.callback.SuccessCallback2;
import com.cytavel.platform.accountinfo.useraccount.UserAccountLoader;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.login.contract.LoginContract;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

public class AccountPresenter extends TokenInvalidPresenter implements AccountContract {
    private AccountView view;

    public AccountPresenter(Context context, AccountView view) {
        super(context, view);
        this.context = context;
        this.view = view;
    }

    /**
     * The type picks the exit route: an Ali login (type 2) with result "1" first opens the success
     * page and, without a listener, only finishes the view; other types without a listener go
     * through exitToHome.
     */
    public void checkAccountStatus(final int type, final String zmxyResult,
                                   final LoginContract.JumpListener listener) {
        UserAccountLoader.INSTANCE.load(context, new SuccessCallback2<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo accountInfo) {
                if (view != null) {
                    view.hideLoading();
                }

                int accountStatus = accountInfo.getAccountStatus();

                clearLastDeposit(accountStatus);
                // Sent after the deposit cache is handled, so receivers see it already cleared.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));

                if (type == LoginContract.LOGIN_TYPE_ALI) {
                    // Putting the constant first means a null zmxyResult just skips the success
                    // page.
                    if ("1".equals(zmxyResult)) {
                        SuccessInfo successInfo = new SuccessInfo();
                        successInfo.setTitle(getString(R.string.str_zmmy_success));
                        successInfo.setShowZmLogo(true);
                        SuccessActivity.start(context, successInfo);
                    }
                    if (listener != null) {
                        listener.onJumpPage();
                    } else {
                        if (view != null) {
                            view.finish();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onJumpPage();
                    } else {
                        exitToHome();
                    }
                }
            }
        });
    }

    // account statuses -2 and -1 keep the cached deposit result
    private void clearLastDeposit(int accountStatus) {
        if (accountStatus != -2
                && accountStatus != -1) {
            // Clears the whole preference file, not a single key.
            PreferenceHelper.getInstance(context, "sp_last_deposit_success").clear();
        }
    }

    /**
     * A login opened because a token became invalid starts the home module as a new, cleared task
     * before the view closes.
     */
    private void exitToHome() {
        if (PreferenceHelper.getInstance(context, "sp_user_login")
                .getBoolean("user_login_is_from_token_invalid", false)) {
            ModuleManager.start(context, "module.action.app.home", null,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (view != null) {
            view.finish();
        }
    }

    @Override
    public boolean isDestroy() {
        // Uses the lifecycle owner's state when there is one; otherwise falls back to the base
        // presenter's check.
        if (lifecycleOwner != null) {
            return lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        } else {
            return super.isDestroy();
        }
    }
}
