package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that can tell the user a message or an error.
 */
public interface ContextView {

    void showMessage(String message);

    void showError(String errorMessage);
}
