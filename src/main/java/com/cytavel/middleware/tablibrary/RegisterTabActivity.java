package com.cytavel.middleware.tablibrary;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.middleware.tablibrary.b.model.TabSelectionState;
import com.cytavel.middleware.tablibrary.listener.TabItem2;
import com.cytavel.middleware.tablibrary.manager.TabCenter;
import com.cytavel.middleware.tablibrary.manager.model.TabStyle;
import com.cytavel.middleware.tablibrary.view.RegisterTabView;

/**
 * Base of a screen with the registered bottom tabs: the subclass sets homeTabView as its content
 * and calls initTabs once the tabs are registered with TabCenter.
 */
public abstract class RegisterTabActivity extends BaseActivity {

    protected RegisterTabView homeTabView;

    /**
     * Builds the tab bar from the tabs registered so far; later calls do nothing.
     */
    protected void initTabs() {
        if (homeTabView != null) {
            homeTabView.initViewUI();
        }
    }

    public RegisterTabView getHomeTabView() {
        return homeTabView;
    }

    /** Colours the tab bar with a colour resource. */
    public void setTabBarColor(int colorRes) {
        if (homeTabView != null) {
            homeTabView.setRegisterTabBackgroundResource(colorRes);
        }
    }

    /** Selects the tab registered under tag (a tab type name such as "rover_main"). */
    public void selectTab(String tag) {
        if (homeTabView != null) {
            homeTabView.checkRegisterTabIndex(tag);
        }
    }

    /** Repaints the tab at position id after its style (taken from its info) was changed. */
    public void updateTabById(int id, TabStyle style) {
        TabItem2 tab = TabCenter.getInstance().getTabById(id);
        if (tab != null && tab.getInfo() != null) {
            updateTabByTag(tab.getInfo().getTabType(), style);
        }
    }

    /** Repaints the tab registered under tag after its style (taken from its info) was changed. */
    public void updateTabByTag(String tag, TabStyle style) {
        TabItem2 tab = TabCenter.getInstance().getTabByName(tag);
        if (tab == null || style == null) {
            return;
        }
        TabSelectionState info = tab.getInfo();
        if (info != null && info.getCurrentTab() != null) {
            TabCenter.getInstance().updateTabStyle(info.getTabType(), info.getCurrentTab().getMode());
        }
    }
}
