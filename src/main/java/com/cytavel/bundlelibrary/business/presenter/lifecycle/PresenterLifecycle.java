/*
 * Lifecycle hooks that drive a presenter; BasePresenter leaves every one empty except onDestroy.
 */
package com.cytavel.bundlelibrary.business.presenter.lifecycle;

public abstract interface PresenterLifecycle {
  public abstract void onCreate();

  public abstract void onDestroy();

  public abstract void onLowMemory();

  public abstract void onPause();

  public abstract void onResume();

  public abstract void onStop();
}
