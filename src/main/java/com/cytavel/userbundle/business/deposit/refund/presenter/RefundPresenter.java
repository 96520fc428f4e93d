/*
 * Contract for the refund-reason screen. The activity reports setup data, check changes, back
 * presses, submitted reasons and activity results to the presenter, and the presenter drives the
 * screen only through RefundView.
 */
package com.cytavel.userbundle.business.deposit.refund.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

import java.util.HashMap;

public interface RefundPresenter extends PresenterLifecycle {
    /**
     * Values for refundType in setupRefund; for any other value the implementation applies neither
     * mode.
     */
    int TYPE_BALANCE = 1;
    int TYPE_DEPOSIT = 2;

    void setupRefund(String price, String amount, int refundType, boolean isRefundDeposit);

    void onCheckChanged(boolean isChecked);

    void onBack();

    /**
     * Only the map's values are used, as the reason texts sent with the request.
     */
    void submitReasons(HashMap<Integer, String> resultList);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface RefundView extends MvpView, ContextView, DialogView, AlertView2, ActivityView {
        void setChecked(boolean isChecked);

        void setOther(boolean isOther);

        void showMessage3(String message);

        void setButtonsEnabled(boolean isEnabled);

        void setItemArrayResId(int resId);

        void showBalanceMode();

        void setItemMsgResId(int resId);

        void setPriceText(String price);

        void setRuleText(String ruleText);

        void showDepositMode();

        /**
         * Matches Activity's own startActivityForResult, so an activity implementing this view
         * gets it without extra code; the presenter uses it to open the account-number page.
         */
        void startActivityForResult(Intent intent, int requestCode);

        void scrollToTop();
    }
}
