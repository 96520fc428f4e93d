/*
 * Defines the contract between the ride-history screen and its presenter. The presenter loads the
 * stored tab list and switches the content by tab type. The view shows the tabs, shows or hides
 * the switch group, marks a tab as selected and can close itself. The activity implements the view
 * side and calls the presenter from its lifecycle and from tab changes.
 */
package com.cytavel.userbundle.business.ridehistory.service.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ContextView;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2;
import com.cytavel.bundlelibrary.business.presenter.lifecycle.PresenterLifecycle;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;

import java.util.ArrayList;

/**
 * Tab types are plain ints; the implementation only acts on 1 and 2.
 */
public interface RideHistoryServicePresenter extends PresenterLifecycle {
    /**
     * 加载上次tab
     */
    void loadLastTabs();

    /**
     * 切换tab
     */
    void switchTab(int tabType);

    /**
     * The view side, which the screen's activity implements.
     */
    interface RideHistoryServiceView extends ContextView, AlertView2 {
        /**
         * 展示 tabs
         */
        void showTabs(ArrayList<TabItem> dataSource);

        /**
         * 设置 可见
         */
        void setVisible(boolean isVisible);

        /**
         * 选择tab
         */
        void selectTab(int tabType);

        /**
         * 结束当前页面
         */
        void finish();
    }
}
