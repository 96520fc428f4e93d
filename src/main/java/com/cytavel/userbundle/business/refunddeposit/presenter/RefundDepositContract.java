/*
 * Defines the refund-deposit presenter, whose single action is checkZmxyInfo, and a view type that
 * adds nothing beyond the shared MvpView, ContextView and AlertView2 capabilities.
 */
package com.cytavel.userbundle.business.refunddeposit.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

public interface RefundDepositContract extends PresenterLifecycle {

    interface RefundDepositView extends MvpView, ContextView, AlertView2 {

    }

    void checkZmxyInfo();

}
