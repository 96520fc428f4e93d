package com.cytavel.userbundle.business.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.login.callback.LoginStrategyCallback;
import com.cytavel.userbundle.business.login.listener.ILoginCallback;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;
import com.cytavel.userbundle.business.login.presenter.LoginPresenter;
import com.cytavel.userbundle.business.login.presenter.LoginPresenter2;

/**
 * The login page (route /user/login): hosts the fragment of the login strategy that
 * LoginPresenter2 picks (code, carrier one-tap, last-used, messenger or wallet-app login) and
 * switches it when a strategy asks to. Extras: "isFromTokenInValid" (opened because the token
 * ran out), "loginType" (where it was opened from, "switchAccount" keeps the current account
 * signed in), and those the presenter reads.
 */
public class LoginActivity extends BaseActivity implements LoginPresenter.LoginView, ILoginCallback,
        LoginStrategyCallback {

    private LoginPresenter presenter;

    public static void start(Context context) {
        context.startActivity(newIntent(context));
    }

    public static void startWithTokenState(Context context, boolean fromTokenInvalid) {
        Intent intent = newIntent(context);
        intent.putExtra(LoginPresenter2.KEY_FROM_TOKEN_INVALID, fromTokenInvalid);
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_login;
    }

    @Override
    protected void initViews() {
        super.initViews();
        presenter = new LoginPresenter2(this, this);
        setPresenter(presenter);
        presenter.handleIntent(getIntent());
    }

    /**
     * The fragment of the given class, shown in the page: the one already there, else a new one
     * put in place of the current one. The transaction runs after the presenter has handed the
     * new fragment its arguments.
     */
    @Override
    public Fragment findFragment(Class<? extends Fragment> fragmentClazz) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(fragmentClazz.getName());
        if (fragment == null) {
            fragment = manager.getFragmentFactory().instantiate(getClassLoader(), fragmentClazz.getName());
            manager.beginTransaction()
                    .replace(R.id.login_fragment_container, fragment, fragmentClazz.getName())
                    .commitAllowingStateLoss();
        } else if (fragment.isHidden()) {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public String getSource() {
        return getIntent().getStringExtra("loginType");
    }

    public void switchLoginStrategy(LoginStrategy strategy) {
        presenter.switchStrategy(strategy);
    }

    @Override
    public void onLoginStrategy(LoginStrategy strategy) {
        presenter.switchStrategy(strategy);
    }

    @Override
    public void onComplete() {
        finish();
    }

    /**
     * The messenger login asked for by a login page (once its terms are agreed): true when it is
     * the recommended one-tap messenger login.
     */
    public void startWeChatLogin(boolean weChatEasyLogin) {
        presenter.startWeChatLogin(weChatEasyLogin);
    }

    /**
     * The wallet-app login asked for by a login page (once its terms are agreed): true when it is
     * the recommended wallet-app login.
     */
    public void startAlipayLogin(boolean alEasyLogin) {
        presenter.startAlipayLogin(alEasyLogin);
    }

    /**
     * Leaving the page tells the account service the login was cancelled (and, when the token ran
     * out, goes home).
     */
    @Override
    public void onBackPressed() {
        if (presenter != null) {
            presenter.onBackPressed();
        }
        super.onBackPressed();
    }
}
