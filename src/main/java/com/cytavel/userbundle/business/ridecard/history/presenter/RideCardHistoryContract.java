/*
 * Defines the two calls the ride-card history screen makes on its presenter, refresh and loadMore.
 * It also defines the View2 callbacks the presenter drives: records to show, an end-of-list
 * signal, and whether loading more is allowed.
 */
package com.cytavel.userbundle.business.ridecard.history.presenter;

import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory;

import java.util.List;

public interface RideCardHistoryContract extends PresenterLifecycle {

    void refresh();

    void loadMore();

    interface View2 extends ContextView, AlertView2 {

        void showNoMore();

        //显示骑行卡记录
        void showRecords(List<RideCardHistory> records);

        void setLoadMoreEnabled(boolean enabled);

    }
}
