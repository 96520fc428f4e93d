package com.cytavel.allpay.base.mvp.presenter;

/**
 * Lifecycle events that AllPayBaseActivity forwards to its presenter.
 */
public interface ActivityPresenter {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();
}
