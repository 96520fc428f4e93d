package com.cytavel.bundlelibrary.business.presenter.lifecycle;

/**
 * A presenter driven by its host's lifecycle.
 */
public interface LifecyclePresenter extends PresenterLifecycle {
}
