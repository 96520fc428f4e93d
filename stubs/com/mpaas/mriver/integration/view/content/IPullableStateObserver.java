// Stand-in for com.mpaas.mriver.integration.view.content.IPullableStateObserver of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.content;

/** Told of the pull-to-refresh states of a page. */
public interface IPullableStateObserver {
    void onOpen();

    void onOver();

    void onFinish();

    void onLoading();

    void beforeCollapseAnimation(H5PullFinishListener listener);

    void onProgressUpdate(int percent);

    void onRefreshFinish();
}
