/*
 * Runs a CacheLoadCommand only when the stored account holds user info. When that JSON decodes to
 * null, it reports a not-logged-in error through postToMain instead of loading. When user info is
 * present, onUserInfo starts the parent's refresh or paging flow.
 */
package com.cytavel.bundlelibrary.cacheloader.command;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.cacheloader.CacheStore;
import com.cytavel.bundlelibrary.cacheloader.Timestamped;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.util.JsonUtils2;

public class LoginCacheLoadCommand<T extends Timestamped> extends CacheLoadCommand<T>
        implements CacheLoadCallbacks {
    /**
     * The same object as the callback handed to the parent, kept here under its login-error type.
     */
    private LoginErrorListener loginCallback;

    public LoginCacheLoadCommand(Context context, int pageSize, boolean isRefresh, long beforeTime,
                                 String prefKey, CacheStore<T> cache,
                                 CacheQuery<T> query, LoadCallback<T> callback) {
        super(context, pageSize, isRefresh, beforeTime, prefKey, cache, query, callback);
        this.loginCallback = callback;
    }

    @Override
    public void run() {
        UserInfo userInfo = JsonUtils2.fromJson(AccountManager.getInstance().getAccount().getUserInfoJson()
                , UserInfo.class);
        // The destroy check is repeated inside each posted runnable because the listener can be
        // destroyed before the runnable runs.
        if (userInfo == null) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    if (loginCallback != null && !(loginCallback.isDestroy())) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (loginCallback != null && !(loginCallback.isDestroy())) {
                                    notifyNotLogin();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            onUserInfo(userInfo);
        }

    }

    protected void notifyNotLogin() {
        if (loginCallback != null && !(loginCallback.isDestroy())) {
            loginCallback.notLoginOrTokenInvalidError();
        }
    }

    /**
     * Does not use userInfo; it only starts the parent's load.
     */
    @Override
    public void onUserInfo(UserInfo userInfo) {
        super.run();
    }
}
