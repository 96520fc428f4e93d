/*
 * Defines the contract between the top status bar and its presenter. It holds the numeric status
 * and action codes, the two callbacks the view must implement, and the two calls the view makes on
 * the presenter. The presenter side also carries the presenter lifecycle.
 */
package com.cytavel.userbundle.business.statusbar.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;

public interface TopStatusContract extends PresenterLifecycle {

    int STATUS_NOT_LOGIN = 0;
    int STATUS_NORMAL = 1;
    int STATUS_WARNING = 2;
    int STATUS_INFO = 3;
    int STATUS_CODE_4 = 4;
    int STATUS_FREEZE = 5;
    int STATUS_CODE_6 = 6;
    int STATUS_CODE_7 = 7;
    int STATUS_CODE_8 = 8;
    int STATUS_CODE_9 = 9;
    int STATUS_POSITIVE = 10;
    int STATUS_OCCUPY_WARN = 11;

    int ACTION_LOGIN = 0;
    int ACTION_DETAIL = 1;


    public interface View2 extends ContextView {
        void onSetTopStatusProperty(int occupyWarnType, String left, String right);
        void onSetTopStatusVisible(boolean visible);
    }

    /**
     * When isLogin is false, the view passes null account info.
     */
    void updateStatus(boolean isLogin, int occupyStatus, UserAccountInfo userAccountInfo);

    void onStatusClicked(int type);

}
