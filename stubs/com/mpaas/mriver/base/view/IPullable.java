// Stand-in for com.mpaas.mriver.base.view.IPullable of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.view;

/** A page container that can be pulled down to refresh. */
public interface IPullable {
    void startPullToRefresh();

    void restorePullToRefresh();

    void setCanPullDown(boolean canPull);

    void setBackgroundColor(int color);
}
