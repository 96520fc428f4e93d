/*
 * Declares the exchange presenter's operations, plus the view and success-callback types it works
 * with.
 */
package com.cytavel.userbundle.business.exchange.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;

public interface ExchangeContract {

    void showExchangeDialog();

    boolean isDestroy();

    void onDestroy();

    interface ExchangeView extends ContextView, ActivityView {

    }

    /**
     * Notified from the exchange-again button after a successful exchange.
     */
    interface ExchangeSuccessListener{
        void onExchangeSuccess();
    }

}
