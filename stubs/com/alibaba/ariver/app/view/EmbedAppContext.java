// Stand-in for com.alibaba.ariver.app.view.EmbedAppContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.view;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewSpecProvider;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;

/** The activity side of an app shown inside another screen. */
public abstract class EmbedAppContext implements AppContext {
    private final App mApp;
    private final FragmentActivity mActivity;
    private IFragmentManager mFragmentManager;
    private EmbedPageContext mPageContext;
    private Class mStackBaseActivity;

    public EmbedAppContext(App app, FragmentActivity activity) {
        mApp = app;
        mActivity = activity;
    }

    public App getApp() {
        return mApp;
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    public IFragmentManager getFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = createFragmentManager();
        }
        return mFragmentManager;
    }

    public EmbedPageContext getPageContext() {
        if (mPageContext == null) {
            mPageContext = createPageContext();
        }
        return mPageContext;
    }

    protected abstract IFragmentManager createFragmentManager();

    protected abstract EmbedPageContext createPageContext();

    public abstract void createTabBar(Page page);

    public abstract ViewSpecProvider getViewSpecProvider();

    @Override
    public abstract boolean moveToForeground(Context context, Bundle bundle);

    @Override
    public abstract SplashView getSplashView();

    @Override
    public TabBar getTabBar() {
        return null;
    }

    @Override
    public boolean moveToBackground() {
        return false;
    }

    @Override
    public Class getStackBaseActivity() {
        return mStackBaseActivity;
    }

    @Override
    public void setStackBaseActivity(Class baseActivityClz) {
        mStackBaseActivity = baseActivityClz;
    }
}
