package com.cytavel.bundlelibrary.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the app's login and logout broadcasts to a listener.
 */
public class LoginOrOutReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGIN = "com.cytavel.login.action";
    public static final String ACTION_LOGOUT = "com.cytavel.logout.action";

    public interface LoginStateListener {
        void onLoginSuccess();

        void onLogoutSuccess();
    }

    private LoginStateListener loginStateListener;

    public void setLoginStateListener(LoginStateListener loginStateListener) {
        this.loginStateListener = loginStateListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || loginStateListener == null) {
            return;
        }
        if (ACTION_LOGIN.equals(intent.getAction())) {
            loginStateListener.onLoginSuccess();
        } else if (ACTION_LOGOUT.equals(intent.getAction())) {
            loginStateListener.onLogoutSuccess();
        }
    }
}
