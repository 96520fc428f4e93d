/*
 * Links the wallet detail screen to its presenter. The view calls loadPage for each page, and the
 * presenter answers through the view methods to add new rows, mark the end of the data, show or
 * hide the empty text, or close the screen.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.util.ArrayList;

public interface WalletDetailContract extends PresenterLifecycle {

    void loadPage();

    interface WalletDetailView extends BaseView {

        void showNoMoreData();

        void showDetails(ArrayList<PayDetailInfo> details);

        void setEmptyVisible(boolean visible);

        void finish();
    }
}
