/*
 * Runs a no-argument action when a ResultCallback gets any result and ignores the result value.
 * Failure, cancellation and destroy checks go to a BasePresenter that must not be null at
 * construction.
 */
package com.cytavel.bundlelibrary.business.command.simple;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.corebundle.net.command.inter.ResultCallback;

import java.util.Objects;

/**
 * 执行无参数操作命令
 */
public abstract class SimpleObjectCommand implements ResultCallback<Object> {

    private BasePresenter presenter;

    public SimpleObjectCommand(BasePresenter presenter) {
        Objects.requireNonNull(presenter,"presenter");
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
    public void handleResult(Object result) {
        execute();
    }
}
