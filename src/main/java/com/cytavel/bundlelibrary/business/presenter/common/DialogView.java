package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view with a loading dialog that carries a message.
 */
public interface DialogView {

    void showLoading(String message);

    void hideLoading();
}
