// Stand-in for com.mpaas.mriver.integration.view.content.IPullHeaderView of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.content;

import android.view.View;

/** The pull-to-refresh header of a page. */
public interface IPullHeaderView {
    void showOpen(int headerHeight);

    void onProgressUpdate(int progress);

    View getContentView();

    void showOver();

    void showFinish();

    void setLastRefresh();

    void onRefreshFinish();

    void beforeCollapseAnimation(H5PullFinishListener finishListener);

    void showLoading();
}
