// Stand-in for the SmartRefreshLayout 1.1 API (com.scwang.smartrefresh.layout), which Maven Central does not
// serve; it maps onto the served 2.0.5 kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh).
// The layout as its listeners and components see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    /** The 1.1 view of a 2.x layout (every layout of this API is a 1.1 SmartRefreshLayout). */
    static RefreshLayout of(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        return (RefreshLayout) layout;
    }
}
