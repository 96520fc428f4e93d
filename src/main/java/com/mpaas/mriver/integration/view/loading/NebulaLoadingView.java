/*
 * Implements the framework LoadingView for a page by showing an H5LoadingDialog after a delay.
 * show trims the title and hands it to showSimpleLoading, which reuses one dialog, cancels any
 * pending or visible one, sets modality and cancelability, then posts a main-thread runnable that
 * shows it while the activity is not finishing. dismiss and backPressed both end in
 * hideSimpleLoading, which removes the pending runnable, dismisses a showing dialog and reports
 * whether anything was hidden.
 */
package com.mpaas.mriver.integration.view.loading;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;

public class NebulaLoadingView implements LoadingView {

    private static final int LOADING_TEXT_MAX = 20;
    private static final String TAG = "AriverInt:NebulaLoadingView";

    private Activity mActivity;
    private Page mPage;
    private H5LoadingView loadingView;
    private H5LoadingDialog mLoadingDialog;
    private Runnable mViewLoadingRunnable;
    private Runnable mSimpleLoadingRunnable;
    /**
     * Stays null until enableLoadingView first computes it; later calls return the cached value.
     */
    private Boolean mEnableLoadingView = null;

    public NebulaLoadingView(Activity activity, Page page) {
        mActivity = activity;
        mPage = page;
    }

    @Override
    public void show(final String title, int delay, boolean isCancelable, final boolean isModal) {
        // The Throwable is only built to log the calling stack and is never thrown.
        RVLogger.d(TAG, "show by stack: " + Log.getStackTraceString(new Throwable("不是异常")));

        String text = getTitleString(title);
        RVLogger.d(TAG, "showViewLoading in H5LoadingDialog, isModal : " + isModal);
        showSimpleLoading(mActivity, text, delay, isCancelable, isModal);
    }

    @Override
    public void dismiss() {
        RVLogger.d(TAG, "dismiss by stack: " + Log.getStackTraceString(new Throwable("不是异常")));

        hide(mPage, mActivity);
    }

    /**
     * Cancels a pending view show and hides loadingView; returns true only when a pending runnable
     * was removed.
     */
    private boolean hideViewLoading() {
        if (loadingView == null) {
            return false;
        }
        boolean hideSuccess = false;
        if (mViewLoadingRunnable != null) {
            ExecutorUtils.removeOnMain(mViewLoadingRunnable);
            mViewLoadingRunnable = null;
            hideSuccess = true;
        }
        loadingView.setVisibility(View.GONE);
        return hideSuccess;
    }

    /**
     * Does nothing while loadingView is null; otherwise posts a runnable that sets text and
     * modality and makes the view visible after the delay.
     */
    private void showViewLoading(final String title, int delay, final boolean modal) {
        if (loadingView == null) {
            return;
        }
        mViewLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                loadingView.setText(title);
                loadingView.setModal(modal);
                loadingView.setVisibility(View.VISIBLE);
            }
        };
        ExecutorUtils.runOnMain(mViewLoadingRunnable, delay);
    }

    private void showSimpleLoading(final Activity activity, final String title, int delay, final boolean isCancelable, final boolean isModal) {
        RVLogger.d(TAG, "showLoading [title] " + title + " [delay] " + delay);
        if (mLoadingDialog == null) {
            mLoadingDialog = new H5LoadingDialog(activity);
        }
        // Cancels a pending show and dismisses a visible dialog first, so repeated show calls
        // leave at most one pending runnable.
        hideSimpleLoading();
        if (!isModal) {
            // set dialog touchable, or it will auto consume the touch event.
            mLoadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        } else {
            // Modal mode clears the flag so the dialog keeps touches made outside its window.
            mLoadingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        mLoadingDialog.setCancelable(isCancelable);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setMessage(title);
        mSimpleLoadingRunnable = new Runnable() {
            public void run() {
                // The field is cleared only if it still holds this runnable, so a newer runnable
                // posted by a later show is not lost.
                if (mSimpleLoadingRunnable == this) mSimpleLoadingRunnable = null;
                // A finishing activity gets no dialog, and a failure while showing is only logged.
                if (activity != null && !activity.isFinishing()) {
                    try {
                        mLoadingDialog.show();
                    } catch (Exception e) {
                        RVLogger.e("showLoading fail", e);
                    }
                }
            }
        };
        ExecutorUtils.runOnMain(mSimpleLoadingRunnable, delay);
    }

    /**
     * Returns true when a pending show was cancelled or a visible dialog dismissed; for example,
     * dismissing during the delay returns true without touching the dialog.
     */
    private boolean hideSimpleLoading() {
        boolean hideSuccess = false;
        if (mSimpleLoadingRunnable != null) {
            ExecutorUtils.removeOnMain(mSimpleLoadingRunnable);
            mSimpleLoadingRunnable = null;
            hideSuccess = true;
        }
        if (mLoadingDialog != null) {
            RVLogger.d(TAG, "dialog.isShowing():" + mLoadingDialog.isShowing() + mLoadingDialog);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            RVLogger.d(TAG, "hideLoading");
            try {
                mLoadingDialog.dismiss();
            } catch (Throwable t) {
                RVLogger.e(TAG, "dismiss exception");
            }
            hideSuccess = true;
        }
        return hideSuccess;
    }

    private boolean hide(Page page, Context context) {
        return hideSimpleLoading();
    }

    /**
     * Only shortens text longer than 20 characters; the default text for null or empty input is
     * added later by the dialog's setMessage.
     */
    private String getTitleString(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > LOADING_TEXT_MAX) {
                title = title.substring(0, LOADING_TEXT_MAX);
            }
        }
        return title;
    }

    private synchronized boolean enableLoadingView(Page page, Context context) {
        if (mEnableLoadingView != null) {
            return mEnableLoadingView;
        }

        // The loading view is enabled only with a context and when the start params mark the page
        // neither transparent nor a tiny web view.
        mEnableLoadingView = context != null &&
                !isTransparent(page.getStartParams()) &&
                !H5TinyAppUtils.isTinyWebView(page.getStartParams());
        return mEnableLoadingView;
    }

    private boolean isTransparent(Bundle bundle) {
        return BundleUtils.getBoolean(bundle, "transparent", false);
    }

    @Override
    public boolean backPressed() {
        // Returns true only when a pending or visible loading was hidden by this press.
        if (mPage != null && mActivity != null) {
            return hide(mPage, mActivity);
        }
        return false;
    }
}
