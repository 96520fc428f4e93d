package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A view that tells the user messages and errors and shows loading.
 */
public interface CommonView extends ContextView, AlertView2 {
}
