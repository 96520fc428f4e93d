/*
 * Contract for the driver-side deletion screen: checkDriverIdentity and showDeletionResult both
 * act on the driver identity check, and the view exposes finishView so the presenter can close it.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

public interface DriverDeleteAccountPresenter extends PresenterLifecycle {
    void checkDriverIdentity();
    interface DriverDeleteAccountView extends ContextView, AlertView2, ActivityView {
        void finishView();
    }

    void showDeletionResult();
}
