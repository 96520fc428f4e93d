package com.cytavel.middleware.tablibrary;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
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
}
