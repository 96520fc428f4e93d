/*
 * Defers inflating a title-bar ProgressBar that sits in a ViewStub until it is first shown. After
 * that it forwards visibility changes to the bar and applies the indeterminate drawable lazily,
 * once per resource change.
 */
package com.mpaas.mriver.integration.view.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.mpaas.mriver.integration.MriverResourceIds;

/**
 * ViewStub proxy for header ProgressBar
 *
 */

class ProgressBarStubProxy {
    private final ViewStub mStub;
    private final ViewGroup mParent;
    private final Context mContext;
    private final int mViewId;
    private ProgressBar mProgressBar;
    /**
     * Last requested visibility. It starts as GONE, so hiding the bar before it is ever shown
     * returns early and never inflates the stub.
     */
    private int mVisibility = View.GONE;
    /**
     * Records whether the current drawable resource has already been applied, so repeated shows do
     * not reload it.
     */
    private boolean mDrawableSet = false;

    private int mProgressBarResId;

    public ProgressBarStubProxy(ViewStub stub, ViewGroup parent, int viewId) {
        mStub = stub;
        mParent = parent;
        mViewId = viewId;

        mProgressBarResId = MriverResourceIds.drawable.mriver_title_bar_progress;
        mContext = parent.getContext();
    }

    public void setVisibility(int visibility) {
        if (mVisibility == visibility) {
            return;
        }

        // Setting a ViewStub to VISIBLE inflates it, and the inflated bar is then found in the
        // parent by its id.
        if (mProgressBar == null && visibility == View.VISIBLE) {
            mStub.setVisibility(visibility);
            mProgressBar = mParent.findViewById(mViewId);
        }

        if (mProgressBar != null && visibility == View.VISIBLE) {
            setDrawable();
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(visibility);
        }

        mVisibility = visibility;
    }

    public void setProgressBarResource(int resId) {
        mProgressBarResId = resId;
        // Clearing the flag lets setDrawable apply the new resource now, or on the first show if
        // the bar is not inflated yet.
        mDrawableSet = false;
        setDrawable();
    }

    private void setDrawable() {
        if (!mDrawableSet && null != mProgressBar) {
            mProgressBar.setIndeterminateDrawable(mContext.getResources().getDrawable(mProgressBarResId));
            mDrawableSet = true;
        }
    }
}
