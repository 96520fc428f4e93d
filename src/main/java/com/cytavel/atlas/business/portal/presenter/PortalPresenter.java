/*
 * Sets the contract between the portal screen's presenter and its view. The presenter gets
 * lifecycle and login-state callbacks through the interfaces it extends and drives the nested
 * View2. View2 renders the title, the driver config, and the loading, error, empty, dialog and
 * city-changed states.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.content.Context;
import android.content.Intent;

import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;

/**
 * Extending LoginStateListener means an implementer must also handle the login-state callbacks
 * that LoginOrOutReceiver delivers.
 */
public interface PortalPresenter extends PresenterLifecycle, LoginOrOutReceiver.LoginStateListener {
    void handleLaunch(Intent intent);

    void finishLaunch(boolean loading);

    void onRefreshCity();

    void onRefresh();

    void onLogin();

    void onLogout();

    void enableUbt();

    void runThirdPartyAuth();

    void onLoadAdvertFinished();

    void markInitDone();

    void attach(Context context);

    /**
     * The view side also gets a context through ContextView, which it extends.
     */
    interface View2 extends ContextView {
        void showTitle(String title);

        void showDriverAbConfig(DriverAbConfig cnf);

        void showRetry();

        void showError3();

        void showNetworkError();

        void showEmpty();

        void showProgress(boolean isProgress);

        void showDialog();

        void showCityChanged();
    }
}
