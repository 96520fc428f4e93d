package com.mpaas.mriver.integration.view.content;

/**
 * Implementations hold the pull-to-refresh area; canPull controls dragging and canRefresh controls
 * whether the loading state is fired.
 */
public interface IPullableContainer {
    /**
     * 设置是否可以被下拉
     */
    void setCanPull(boolean canPull);

    /**
     * 设置是否可以刷新
     */
    void setCanRefresh(boolean canRefresh);

    /**
     * 设置刷新头生成
     *
     * @param headerCreator
     */
    void setHeaderCreator(IPullHeaderCreator headerCreator);

    /**
     * 设置刷新监听
     *
     * @param refreshStateObserver
     */
    void setPullStateObserver(IPullableStateObserver refreshStateObserver);

    /**
     * 开始刷新
     */
    void startPullToRefresh();

    /**
     * 结束刷新
     */
    void restorePullToRefresh();

    /**
     * 滚动监听
     *
     * @param scrollX
     * @param scrollY
     * @param clampedX
     * @param clampedY
     */
    void onOverScrolled(int scrollX, int scrollY, int clampedX, int clampedY);

    /**
     * 设置背景色
     *
     * @param color
     */
    void setBackgroundColor(int color);
}
