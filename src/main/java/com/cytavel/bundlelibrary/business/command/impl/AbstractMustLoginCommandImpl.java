/*
 * Runs a command only for a logged-in user. run reads the stored user JSON from the account
 * manager and parses it into UserInfo. A parsed user goes straight to onUserInfo on the same
 * thread, while a null result posts a not-logged-in notice to the main thread. onNotLoggedIn
 * passes this to the optional login error listener and skips it when the listener is absent or
 * destroyed.
 */
package com.cytavel.bundlelibrary.business.command.impl;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.callback.LoginCallback;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.util.JsonUtils2;

/**
 * 自动登录命令
 */
public abstract class AbstractMustLoginCommandImpl extends AbstractIOCommand implements LoginCallback {

    /**
     * This keeps the construction context for subclasses, which use it to look up the version and
     * to run network tests.
     */
    protected Context context2;
    private LoginCallback.LoginErrorListener callback;

    public AbstractMustLoginCommandImpl(Context context) {
        this(context, null);
    }

    public AbstractMustLoginCommandImpl(Context context, LoginCallback.LoginErrorListener callback) {
        super(context);
        this.context2 = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        String userInfoJson = AccountManager.getInstance().getUserInfo().getUserInfoJson();
        final UserInfo userInfo = JsonUtils2.fromJson(userInfoJson, UserInfo.class);
        if (userInfo == null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    // onNotLoggedIn checks the listener again, so this outer check only skips a
                    // call that would do nothing.
                    if (callback != null && !callback.isDestroy()) {
                        onNotLoggedIn();
                    }
                }
            });

        } else {
            onUserInfo(userInfo);
        }
    }

    protected void onNotLoggedIn() {
        if (callback != null && !callback.isDestroy()) {
            callback.notLoginOrTokenInvalidError();
        }

    }
}
