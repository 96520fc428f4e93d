/*
 * Declares the account binding codes and the view a screen must provide for an account status
 * check: context, dialogs, alerts, activity access and the ability to finish itself.
 */
package com.cytavel.userbundle.business.login.contract.account;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.DialogView;

public interface AccountContract {

    //绑定
    int ACCOUNT_TYPE_BIND = 1;
    //未绑定
    int ACCOUNT_TYPE_UNBIND = 2;

    interface AccountView extends ContextView, DialogView, AlertView2, ActivityView {
        void finish();
    }

}
