package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A screen that a presenter may close.
 */
public interface MvpView {

    void finish();
}
