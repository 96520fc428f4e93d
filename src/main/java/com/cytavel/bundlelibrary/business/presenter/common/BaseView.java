package com.cytavel.bundlelibrary.business.presenter.common;

/**
 * A presenter's screen: tells the user messages and errors, shows loading and alerts.
 */
public interface BaseView extends CommonView {
}
