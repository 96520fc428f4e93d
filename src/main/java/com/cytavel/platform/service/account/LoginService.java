package com.cytavel.platform.service.account;

import android.content.Context;

/**
 * The login state of the app for other modules, found through the router: whether a user is
 * logged in, starting login and logout, and observers told of each login event.
 */
public interface LoginService {

    boolean isLogin();

    void startLogin(Context context);

    void startLogout(Context context);

    void registerObserver(LoginObserver observer);

    void unregisterObserver(LoginObserver observer);

    void notifyLoginSuccess();

    void notifyLoginCancel();

    void notifyLoginFailure();

    void notifyLogout();

    /**
     * Told of each login event that the service sends.
     */
    interface LoginObserver {

        void onLoginSuccess();

        void onLoginCancel();

        void onLoginFailure();

        void onLogout();
    }
}
