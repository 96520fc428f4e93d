// Stand-in for com.alibaba.ariver.app.activity.DefaultFragmentManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;

import java.util.ArrayList;
import java.util.List;

/** Keeps an app's page fragments as a stack in the activity's container view. */
public class DefaultFragmentManager implements IFragmentManager {
    private final App mApp;
    private final int mContainerId;
    private FragmentManager mInnerManager;
    private final List<RVFragment> mFragments = new ArrayList<>();

    public DefaultFragmentManager(App app, int containerId, FragmentActivity activity) {
        mApp = app;
        mContainerId = containerId;
        mInnerManager = activity.getSupportFragmentManager();
    }

    /** Pages of an app shown inside a fragment (its child fragments). */
    public DefaultFragmentManager(App app, int containerId, androidx.fragment.app.Fragment fragment) {
        mApp = app;
        mContainerId = containerId;
        mInnerManager = fragment.getChildFragmentManager();
    }

    /** A new, empty page fragment. */
    public RVFragment createFragment() {
        return new RVFragment();
    }

    @Override
    public FragmentManager getInnerManager() {
        return mInnerManager;
    }

    @Override
    public void resetInnerManager(FragmentManager fragmentManager) {
        mInnerManager = fragmentManager;
    }

    @Override
    public List<RVFragment> getFragmentList() {
        return new ArrayList<>(mFragments);
    }

    @Override
    public void pushPage(RVFragment fragment) {
        if (!mFragments.isEmpty()) {
            mInnerManager.beginTransaction().detach(mFragments.get(mFragments.size() - 1)).commitAllowingStateLoss();
        }
        mFragments.add(fragment);
        mInnerManager.beginTransaction().add(mContainerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public RVFragment getTopFragment() {
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }

    @Override
    public RVFragment getFirstFragment() {
        return mFragments.isEmpty() ? null : mFragments.get(0);
    }

    @Override
    public java.util.Set<RVFragment> getFragments() {
        return new java.util.LinkedHashSet<>(mFragments);
    }

    @Override
    public RVFragment popPage() {
        if (mFragments.isEmpty()) {
            return null;
        }
        RVFragment top = mFragments.remove(mFragments.size() - 1);
        mInnerManager.beginTransaction().remove(top).commitAllowingStateLoss();
        if (!mFragments.isEmpty()) {
            mInnerManager.beginTransaction().attach(mFragments.get(mFragments.size() - 1)).commitAllowingStateLoss();
        }
        return top;
    }
}
