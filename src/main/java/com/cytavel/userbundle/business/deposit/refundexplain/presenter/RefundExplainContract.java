/*
 * Declares what the refund explanation page's presenter can do and, nested inside, the view it
 * fills; the presenter also carries the PresenterLifecycle callbacks.
 */
package com.cytavel.userbundle.business.deposit.refundexplain.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.MvpView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo;

public interface RefundExplainContract extends PresenterLifecycle {

    interface RefundExplainView extends MvpView, ContextView {
        void setRefundText(String refundText);

        void setCardInfoVisible(boolean isVisible);

        void setCardInfo(CharSequence text);

        void setCardInvalidText(String text);
    }

    /**
     * Receives the info from the launching intent, which may be null.
     */
    void bindInfo(AliZmmyInfo zmmyInfo);

    void onBackClick();

    void onRefundClick();
}
