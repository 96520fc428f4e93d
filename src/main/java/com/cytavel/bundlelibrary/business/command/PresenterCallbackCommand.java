/*
 * Base for ResultCallback implementations that pass failure, cancellation and destroy checks to a
 * BasePresenter, leaving result handling to subclasses. A null presenter throws
 * NullPointerException in the constructor rather than later in a forwarded call.
 */
package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.corebundle.net.command.inter.ResultCallback;

import java.util.Objects;

public abstract class PresenterCallbackCommand<Data> implements ResultCallback<Data> {

    protected BasePresenter presenter;

    public PresenterCallbackCommand(BasePresenter presenter) {
        Objects.requireNonNull(presenter,"presenter");
        this.presenter = presenter;
    }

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
}
