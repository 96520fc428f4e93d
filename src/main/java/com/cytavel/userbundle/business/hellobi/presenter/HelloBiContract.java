/*
 * Splits the points-history screen into a presenter side, with four user actions plus lifecycle
 * callbacks, and a View2 side the presenter drives for records, totals, markers and empty or
 * end-of-list states.
 */
package com.cytavel.userbundle.business.hellobi.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.util.List;

public interface HelloBiContract extends PresenterLifecycle {
    void init();

    void refresh();

    void openRules();

    void close();

    interface View2 extends ContextView, AlertView2 {

        void showRuleTips(boolean isShow);

        void showRecords(List<HelloBiRecord> records);

        void showRulePoint(boolean isShow);

        void showSumScore(String sumScore);

        void showEmpty(boolean isShow);

        /**
         * The presenter calls this whenever a page holds fewer than its page size of records,
         * including a null page.
         */
        void showNoMoreData();

        void showMonthExpireNum(String monthExpireNum);

        void finish();

    }
}
