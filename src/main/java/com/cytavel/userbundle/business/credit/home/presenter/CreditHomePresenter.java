/*
 * Defines the contract between the credit home screen and its presenter. The view side shows the
 * score, the notice and the error layout, and gets context and alert abilities from its parent
 * interfaces. The presenter side renders a NewCreditInfo and handles the screen's navigation
 * actions.
 */
package com.cytavel.userbundle.business.credit.home.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.userbundle.business.credit.home.model.entity.NewCreditInfo;

public interface CreditHomePresenter extends PresenterLifecycle {

    interface CreditHomeView extends ContextView, AlertView2 {
        void showScore(int sum, String score);

        void showNotice(String text, int color);

        void showErrorLayout(boolean visible);
    }

    void openCreditHistory();

    void loadCreditInfo(NewCreditInfo info);

    void openCreditRules();

    void openCreditList();
}
