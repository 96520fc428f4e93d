// Stand-in for com.alibaba.ariver.app.BaseAppContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;

/** The engine's app context over a FragmentActivity: its fragment manager and tab bar slot. */
public abstract class BaseAppContext implements AppContext {
    protected App mApp;
    private FragmentActivity mActivity;
    private final int mAppIdHash;
    protected IFragmentManager mFragmentManager;
    private TabBar mTabBar;

    public BaseAppContext(App app, FragmentActivity activity, int enterAnim, int exitAnim) {
        mApp = app;
        mActivity = activity;
        mAppIdHash = app != null && app.getAppId() != null ? app.getAppId().hashCode() : 0;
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
            mFragmentManager = createFragmentManager(mAppIdHash);
        }
        return mFragmentManager;
    }

    /** The sizes of the app's views (title bar and the like). */
    public com.alibaba.ariver.app.api.ui.ViewSpecProvider getViewSpecProvider() {
        return null;
    }

    @Override
    public void destroy() {
        onDestroy();
        mActivity = null;
    }

    protected void onDestroy() {
    }

    public boolean isTaskRoot() {
        return mActivity != null && mActivity.isTaskRoot();
    }

    @Override
    public SplashView getSplashView() {
        return null;
    }

    @Override
    public TabBar getTabBar() {
        return mTabBar;
    }

    public void setTabBar(TabBar tabBar) {
        mTabBar = tabBar;
    }

    @Override
    public boolean moveToBackground() {
        return false;
    }

    @Override
    public boolean moveToForeground(Context context, Bundle bundle) {
        return false;
    }

    @Override
    public Class getStackBaseActivity() {
        return null;
    }

    @Override
    public void setStackBaseActivity(Class baseActivityClz) {
    }

    protected abstract ViewGroup getTabBarContainer(int appId);

    protected abstract IFragmentManager createFragmentManager(int appId);
}
