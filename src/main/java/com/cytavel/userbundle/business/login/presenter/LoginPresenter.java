/*
 * Contract for the login screen's presenter, with lifecycle hooks from PresenterLifecycle. The
 * view forwards back presses, the launching Intent, login strategy choices and the easy-login
 * flags for the two third-party entry points. LoginView adds fragment lookup and a source string.
 */
package com.cytavel.userbundle.business.login.presenter;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.login.contract.LoginContract;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;

public interface LoginPresenter extends PresenterLifecycle {

    interface LoginView extends LoginContract.LoginView {
        Fragment findFragment(Class<? extends Fragment> fragmentClazz);

        @Override
        void finish();

        String getSource();
    }

    void onBackPressed();

    void handleIntent(Intent intent);

    void login(LoginStrategy loginStrategy);

    void startAlipayLogin(boolean isAlEasyLogin);

    void onBack();

    void switchStrategy(LoginStrategy loginStrategy);

    void startWeChatLogin(boolean isWeChatEasyLogin);
}
