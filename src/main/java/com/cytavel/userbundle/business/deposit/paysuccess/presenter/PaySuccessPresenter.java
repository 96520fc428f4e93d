/*
 * Declares the contract between the payment-result screen and its presenter. The presenter chooses
 * the icon, message, button text and tip visibility through PaySuccessView, and decides where the
 * back action leads.
 */
package com.cytavel.userbundle.business.deposit.paysuccess.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

public interface PaySuccessPresenter extends PresenterLifecycle {
    /**
     * type selects which result is shown, and isZmmy is also kept to steer onBack.
     */
    void showResult(int type, boolean isZmmy, boolean showZmmyTip);

    void onBack();


    interface PaySuccessView extends MvpView, ContextView, AlertView2 {
        void setTipVisible(boolean show);

        void setMessage(String msg);

        void setIconResId(int iconResId);

        void setButtonText(String text);
    }
}
