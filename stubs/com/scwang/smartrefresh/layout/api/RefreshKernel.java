// Stand-in for the SmartRefreshLayout 1.1 API (com.scwang.smartrefresh.layout), which Maven Central does not
// serve; it maps onto the served 2.0.5 kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh).
// The kernel a component is handed in onInitialized: here the 2.x kernel, reached through get().
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public final class RefreshKernel {

    private final com.scwang.smart.refresh.layout.api.RefreshKernel kernel;

    public RefreshKernel(com.scwang.smart.refresh.layout.api.RefreshKernel kernel) {
        this.kernel = kernel;
    }

    public com.scwang.smart.refresh.layout.api.RefreshKernel get() {
        return kernel;
    }

    public RefreshLayout getRefreshLayout() {
        return RefreshLayout.of(kernel.getRefreshLayout());
    }

    public RefreshKernel setState(RefreshState state) {
        kernel.setState(RefreshState.toKernel(state));
        return this;
    }

    public RefreshKernel moveSpinner(int spinner, boolean isDragging) {
        kernel.moveSpinner(spinner, isDragging);
        return this;
    }

    public android.animation.ValueAnimator animSpinner(int endSpinner) {
        return kernel.animSpinner(endSpinner);
    }

    public RefreshKernel requestDrawBackgroundFor(com.scwang.smart.refresh.layout.api.RefreshComponent internal, int backgroundColor) {
        kernel.requestDrawBackgroundFor(internal, backgroundColor);
        return this;
    }

    public RefreshKernel requestRemeasureHeightFor(com.scwang.smart.refresh.layout.api.RefreshComponent internal) {
        kernel.requestRemeasureHeightFor(internal);
        return this;
    }
}
