/*
 * Turns a no-argument action into an ApiSuccessCallback: any successful API result, including
 * null, triggers execute. Failures, cancellation, destroy checks and login errors go to the
 * TokenInvalidPresenter, which must not be null.
 */
package com.cytavel.bundlelibrary.business.command.simple;

import com.cytavel.bundlelibrary.business.command.ApiSuccessCallback;
import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;

import java.util.Objects;

/**
 * 简易回调执行命令（无回调参数）
 *
 * 执行无参数的回调命令，自动处理登录问题
 */
public abstract class SimpleCallbackCommand implements ApiSuccessCallback<Object> {

    protected TokenInvalidPresenter presenter;

    public SimpleCallbackCommand(TokenInvalidPresenter presenter) {
        Objects.requireNonNull(presenter, "presenter");
        this.presenter = presenter;
    }

    public abstract void execute();

    @Override
    public void onFailed(int errCode, String msg) {
        presenter.onFailed(errCode, msg);
    }

    @Override
    public void onCanceled() {
        presenter.onCanceled();
    }

    @Override
    public boolean isDestroy() {
        return presenter.isDestroy();
    }

    @Override
    public void onApiSuccess(Object data) {
        execute();
    }

    @Override
    public void notLoginOrTokenInvalidError() {
        presenter.notLoginOrTokenInvalidError();
    }
}
