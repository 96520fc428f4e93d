/*
 * Defines the login contract: numeric login type codes passed to login, the view abilities a login
 * screen must supply, and a callback that lets a caller take over navigation once login completes
 * instead of the screen closing itself.
 */
package com.cytavel.userbundle.business.login.contract;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.userbundle.business.login.contract.account.AccountContract;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

public interface LoginContract {

    //密码登录
    int LOGIN_TYPE_PASSWORD = 1;

    //支付宝授权登录
    int LOGIN_TYPE_ALI = 2;

    //第三方应用或用户退出时
    int LOGIN_TYPE_THIRD_PARTY = 3;

    //微信登录
    int LOGIN_TYPE_WECHAT = 4;
    //登录token方式进入
    int LOGIN_TYPE_TOKEN = 5;

    interface LoginView extends ContextView, DialogView, AlertView2, ActivityView, AccountContract.AccountView {
        @Override
        void finish();
    }

    /**
     * When registered, onJumpPage is called in place of finishing the login view, both in the
     * direct path and after an account status check.
     */
    interface JumpListener {
        void onJumpPage();
    }

    void setJumpListener(JumpListener listener);

    void login(int loginType, LoginInfo loginInfo);

}
