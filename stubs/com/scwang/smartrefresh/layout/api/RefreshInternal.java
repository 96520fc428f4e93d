// Stand-in for the SmartRefreshLayout 1.1 API (com.scwang.smartrefresh.layout), which Maven Central does not
// serve; it maps onto the served 2.0.5 kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh).
// A header or footer: the 1.1 forms of the component callbacks (with 1.1 layout, kernel and state types).
// InternalAbstract passes the 2.x callbacks on to these; they do nothing unless a component overrides them.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal extends com.scwang.smart.refresh.layout.api.RefreshComponent {

    default void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    default void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    default void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    default void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    default int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
