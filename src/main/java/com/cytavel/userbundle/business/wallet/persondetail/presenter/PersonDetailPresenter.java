/*
 * Defines the contract between the wallet detail screen and its presenter: one navigation action
 * per tappable row, on top of inherited lifecycle callbacks.
 */
package com.cytavel.userbundle.business.wallet.persondetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;

public interface PersonDetailPresenter extends PresenterLifecycle {
    /**
     * Adds no methods; it only combines the shared view abilities that the presenter may call on.
     */
    interface PersonDetailView extends MvpView, ContextView, DialogView, AlertView2, ActivityView {

    }

    void openRideCardDetail();

    void openBalanceDetail();

    void openBillList();
}
