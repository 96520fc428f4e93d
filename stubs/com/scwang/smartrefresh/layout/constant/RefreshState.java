// Stand-in for the SmartRefreshLayout 1.1 API (com.scwang.smartrefresh.layout), which Maven Central does not
// serve; it maps onto the served 2.0.5 kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh).
// The layout's states, one for one with the kernel's.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, PullUpToLoad, PullDownCanceled, PullUpCanceled, ReleaseToRefresh, ReleaseToLoad,
    ReleaseToTwoLevel, TwoLevelReleased, RefreshReleased, LoadReleased, Refreshing, Loading, TwoLevel,
    RefreshFinish, LoadFinish, TwoLevelFinish;

    public static RefreshState of(com.scwang.smart.refresh.layout.constant.RefreshState state) {
        return state == null ? null : valueOf(state.name());
    }

    public static com.scwang.smart.refresh.layout.constant.RefreshState toKernel(RefreshState state) {
        return state == null ? null : com.scwang.smart.refresh.layout.constant.RefreshState.valueOf(state.name());
    }

    public boolean isHeader() {
        return toKernel(this).isHeader;
    }

    public boolean isFooter() {
        return toKernel(this).isFooter;
    }
}
