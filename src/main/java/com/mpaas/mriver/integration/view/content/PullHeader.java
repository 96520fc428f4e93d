/*
 * Supplies the header shown above the pulled content: it inflates the pull header layout, shows
 * its progress bar on open and leaves the other callbacks empty.
 */
package com.mpaas.mriver.integration.view.content;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mpaas.mriver.integration.MriverResourceIds;

public class PullHeader implements IPullHeaderView {

    public View contentView;
    public Context context;
    public ProgressBar pbLoading;

    public PullHeader(Context context, ViewGroup viewGroup) {
        this.context = context;
        // Inflated without attaching; the container adds the view itself with its measured height.
        contentView = LayoutInflater.from(context).inflate(MriverResourceIds.layout.mriver_pull_header, viewGroup, false);
        pbLoading = (ProgressBar) contentView.findViewById(MriverResourceIds.id.h5_pullrefresh_progress);

        setLastRefresh();
    }

    @Override
    public void showOpen(int headerHeight) {
        pbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressUpdate(int progress) {
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void showOver() {
    }

    @Override
    public void showFinish() {
    }

    @Override
    public void setLastRefresh() {
    }

    @Override
    public void onRefreshFinish() {
    }

    @Override
    public void beforeCollapseAnimation(H5PullFinishListener finishListener) {
        // Calls back at once, so the collapse is never held up.
        finishListener.onPullFinish();
    }

    @Override
    public void showLoading() {
    }
}
