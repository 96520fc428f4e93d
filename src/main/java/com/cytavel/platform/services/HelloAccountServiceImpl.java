/*
 * Implements the login service. Login state is whether the stored account token is non-empty.
 * Login opens the login route, and logout runs a logout command. A list of observers hears about
 * login results and logout through the notify methods, which callers invoke. When logout
 * completes, its callback reopens the login route marked as a token-invalid return and sends an
 * in-app local broadcast.
 */
package com.cytavel.platform.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.presenter.command.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.command.LogoutContract;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.platform.service.account.LoginService;
import com.cytavel.router.Router;
import com.cytavel.router.RouterRequest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HelloAccountServiceImpl implements LoginService {

    /**
     * Copy-on-write, so each notify loop walks a snapshot. An observer that registers or
     * unregisters from inside its callback causes no ConcurrentModificationException and is not
     * seen by that loop.
     */
    private final List<LoginService.LoginObserver> mObservers = new CopyOnWriteArrayList<>();

    @Override
    public boolean isLogin() {
        // Logged in means the cached user token is neither null nor empty.
        return !TextUtils.isEmpty(AccountManager.getInstance().getUserInfo().getToken());
    }

    @Override
    public void startLogin(Context context) {
        Router.openPath(context, "/user/login");
    }

    @Override
    public void startLogout(Context context) {
        // The command reports completion to OnLogoutFinishOpenLogin, which sends the user back to
        // the login route.
        new LogoutCommand(context, new OnLogoutFinishOpenLogin(context)).execute();
    }

    @Override
    public void registerObserver(LoginObserver observer) {
        // Null observers and ones already registered (by equals) are ignored, so each registered
        // observer is notified once per event.
        if (observer != null && !this.getObservers().contains(observer)) {
            this.mObservers.add(observer);
        }
    }

    @Override
    public void unregisterObserver(LoginObserver observer) {
        if (observer != null) {
            this.getObservers().remove(observer);
        }
    }

    @Override
    public void notifyLoginSuccess() {
        for (LoginService.LoginObserver observer : this.getObservers()) {
            observer.onLoginSuccess();
        }
    }

    @Override
    public void notifyLoginCancel() {
        for (LoginService.LoginObserver observer : this.getObservers()) {
            observer.onLoginCancel();
        }
    }

    @Override
    public void notifyLoginFailure() {
        for (LoginService.LoginObserver observer : this.getObservers()) {
            observer.onLoginFailure();
        }
    }

    @Override
    public void notifyLogout() {
        for (LoginService.LoginObserver observer : this.getObservers()) {
            observer.onLogout();
        }
    }

    private List<LoginService.LoginObserver> getObservers() {
        return mObservers;
    }

    /**
     * Logout callback bound to the context that started logout; it reports itself as never
     * destroyed.
     */
    static class OnLogoutFinishOpenLogin implements LogoutContract.LogoutCallback {

        private Context context;

        public OnLogoutFinishOpenLogin(Context context) {
            this.context = context;
        }

        @Override
        public boolean isDestroy() {
            return false;
        }

        @Override
        public void onFailed(int errorId, String errorMsg) {
        }

        @Override
        public void onLogoutFinish() {
            RouterRequest request = Router.createPathRequest(context, "/user/login");
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                request.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            request.putExtra("isFromTokenInValid", true).start();
            // Sent after the login screen is started; LocalBroadcastManager delivers it only to
            // receivers inside this app process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.logout.action"));
        }
    }

}
