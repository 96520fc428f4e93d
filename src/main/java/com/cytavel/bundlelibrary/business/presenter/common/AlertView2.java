package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view with a loading indicator.
 */
public interface AlertView2 {

    void showLoading();

    void hideLoading();
}
