// Stand-in for the SmartRefreshLayout 1.1 API (com.scwang.smartrefresh.layout), which Maven Central does not
// serve; it maps onto the served 2.0.5 kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh).
// Base of custom headers and footers: a 2.x SimpleComponent that passes the kernel's callbacks on to the
// 1.1 forms (RefreshInternal) that the app's components override.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public abstract class InternalAbstract extends SimpleComponent implements RefreshInternal {

    protected InternalAbstract(View wrapped) {
        super(wrapped);
    }

    protected InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitialized(com.scwang.smart.refresh.layout.api.RefreshKernel kernel, int height, int maxDragHeight) {
        super.onInitialized(kernel, height, maxDragHeight);
        onInitialized(new RefreshKernel(kernel), height, maxDragHeight);
    }

    @Override
    public void onStateChanged(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout,
                               com.scwang.smart.refresh.layout.constant.RefreshState oldState,
                               com.scwang.smart.refresh.layout.constant.RefreshState newState) {
        super.onStateChanged(refreshLayout, oldState, newState);
        onStateChanged(RefreshLayout.of(refreshLayout), RefreshState.of(oldState), RefreshState.of(newState));
    }

    @Override
    public void onReleased(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, int height, int maxDragHeight) {
        super.onReleased(refreshLayout, height, maxDragHeight);
        onReleased(RefreshLayout.of(refreshLayout), height, maxDragHeight);
    }

    @Override
    public void onStartAnimator(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, int height, int maxDragHeight) {
        super.onStartAnimator(refreshLayout, height, maxDragHeight);
        onStartAnimator(RefreshLayout.of(refreshLayout), height, maxDragHeight);
    }

    @Override
    public int onFinish(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout, boolean success) {
        return Math.max(super.onFinish(refreshLayout, success), onFinish(RefreshLayout.of(refreshLayout), success));
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 0;
    }
}
