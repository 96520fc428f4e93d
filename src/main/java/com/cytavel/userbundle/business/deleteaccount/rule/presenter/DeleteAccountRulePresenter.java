/*
 * Contract for the deletion rules screen: checkDeleteAccount runs the server-side deletion check
 * and loadLogoffHint fetches the hint text. The view shows that hint and reports isViewFinishing,
 * which asynchronous callbacks use to avoid touching a closing screen.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;

public interface DeleteAccountRulePresenter extends PresenterLifecycle {
    void checkDeleteAccount();

    void loadLogoffHint();

    interface DeleteAccountRuleView extends ContextView, AlertView2, ActivityView {

        void showLogoffHint(String logoffHint);

        boolean isViewFinishing();
    }
}
