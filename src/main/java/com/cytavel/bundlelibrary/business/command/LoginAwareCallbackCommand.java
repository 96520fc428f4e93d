/*
 * Base for API success callbacks that pass failure, cancellation, destroy checks and login errors
 * to a TokenInvalidPresenter, so a subclass only implements onApiSuccess. The presenter is
 * required to be non-null in the constructor, so every forwarded call has a target.
 */
package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.presenter.base.TokenInvalidPresenter;

import java.util.Objects;

public abstract class LoginAwareCallbackCommand<Data> implements ApiSuccessCallback<Data> {

    protected TokenInvalidPresenter presenter;

    public LoginAwareCallbackCommand(TokenInvalidPresenter presenter) {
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



    @Override
    public void notLoginOrTokenInvalidError() {
        presenter.notLoginOrTokenInvalidError();
    }

}
