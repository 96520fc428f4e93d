/*
 * Hosts a page's render view inside a pull-to-refresh content view and configures it from the
 * page's start parameters. The constructor builds the content view and registers an observer on
 * its pullable container. attachPage then reads pullRefresh, allowsBounceVertical, backgroundColor
 * and backgroundImageUrl, passes the pull and color settings to the container, and links the
 * page's render so its overscroll events reach the container. When the container enters its
 * loading state, the observer sends a firePullToRefresh message back to the render. onPageFinish
 * later updates the title bar back button for embedded web views.
 */
package com.mpaas.mriver.integration.view.content;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.base.view.IPullable;
import com.mpaas.mriver.engine.MROverScrollListener;
import com.mpaas.mriver.engine.OverScrollable;
import com.mpaas.mriver.integration.embed.MREmbeddedWebviewHoistingHelper;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

public class BasePageContainer implements PageContainer, IPullable {
    private static final String TAG = "BasePageContainer";

    /**
     * The page last passed to attachPage; onPageFinish checks this field, not its own argument,
     * for exit state.
     */
    private Page mPage;
    private final WebContentImpl mContentView;
    private final IPullableContainer mPullableContainer;
    //是否允许页面被下拉刷新
    private boolean mPullRefresh = true;
    //是否可以上下拖动
    private boolean mAllowsBounceVertical = true;
    //容器的颜色
    private int mBackgroundColor = Color.TRANSPARENT;

    /**
     * Taken from the attached page; while it is null, pull-to-refresh events send nothing to the
     * page.
     */
    private Render mRender;


    public BasePageContainer(Context context, App app, ViewGroup parent) {
        mContentView = new WebContentImpl(context, parent);
        mPullableContainer = mContentView.getPullableContainer();
        // Only a non-null container gets the observer that fires refresh events.
        if (mPullableContainer != null) {
            //下拉刷新
            mPullableContainer.setPullStateObserver(new PullStateObserver());
        }
    }

    @Override
    public void attachPage(Page page) {
        Bundle startParams = page.getStartParams();

        //视图容器视觉配置解析
        extractStartParams(startParams);
        //刷新下拉容器参数
        updatePullProperties();
        //设置容器背景色
        if (mBackgroundColor != Color.TRANSPARENT) {
            setBackgroundColor(mBackgroundColor);
        }
        setBackgroundImage(startParams);

        this.mPage = page;

        if (page.getRender() != null) {
            mRender = page.getRender();
            // Only renders implementing OverScrollable report overscroll, and the values are
            // passed unchanged to the pullable container.
            if (mRender instanceof OverScrollable) {
                //监听滚动
                ((OverScrollable)mRender).setOverScrollListener(new MROverScrollListener() {
                    @Override
                    public void onOverScrolled(int scrollX, int scrollY, int clampedX, int clampedY) {
                        if (mPullableContainer != null) {
                            mPullableContainer.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
                        }
                    }
                });
            }
        }
    }


    @Override
    public void addRenderView(View renderView) {
        RVTraceUtils.traceBeginSection("MRV_addRenderView");
        mContentView.addRenderView(renderView);
        RVTraceUtils.traceEndSection("MRV_addRenderView");
    }


    @Override
    public ViewGroup getView() {
        return mContentView.getRoot();
    }


    /**
     * 设置背景图
     *
     * @param startParams
     */
    private void setBackgroundImage(Bundle startParams) {
        String url = BundleUtils.getString(startParams, "backgroundImageUrl");
        mContentView.setBackgroundImageUrl(url);
    }

    /**
     * 视图容器视觉配置解析
     */
    private void extractStartParams(Bundle startParams) {
        mPullRefresh = BundleUtils.getBoolean(startParams, "pullRefresh", true);
        // Case-insensitive match with YES as the default, so a missing key allows bouncing and any
        // other text, such as NO, disables it.
        mAllowsBounceVertical = "YES".equalsIgnoreCase(BundleUtils.getString(startParams, "allowsBounceVertical", "YES"));
        String backgroundColor = BundleUtils.getString(startParams, "backgroundColor");
        try {
            // A missing or unparsable color throws and is ignored, leaving the previous value,
            // which is transparent unless set earlier.
            mBackgroundColor = Color.parseColor(backgroundColor);
        } catch (Exception ignore) {

        }
    }

    /**
     * 是否允许刷新
     *
     * @return
     */
    private boolean canPullRefresh() {
        // Refresh needs both flags: pullRefresh true with allowsBounceVertical NO gives neither
        // pulling nor refreshing.
        return mAllowsBounceVertical && mPullRefresh;
    }
    /**
     * 触发H5层下拉刷新事件
     */
    private void firePullRefreshEvent() {
        if (mRender != null) {
            //触发下拉刷新
            JSONObject param = new JSONObject();
            param.put("from", "manual");
            // Sends firePullToRefresh with from=manual to the render; nothing is sent before a
            // render is attached.
            MREngineUtils.sendToRender(mRender, "firePullToRefresh", param, null);

            RVLogger.d(TAG, "sendToWeb FIRE_PULL_TO_REFRESH");
        }

    }

    @Override
    public void startPullToRefresh() {
        if (mPullableContainer != null) {
            mPullableContainer.startPullToRefresh();
        }
    }

    @Override
    public void restorePullToRefresh() {
        if (mPullableContainer != null) {
            mPullableContainer.restorePullToRefresh();
        }
    }

    @Override
    public void setCanPullDown(boolean canPull) {
        // Also gates refreshing, because canPullRefresh depends on this flag.
        this.mAllowsBounceVertical = canPull;
        updatePullProperties();
    }

    private void updatePullProperties() {
        mPullableContainer.setCanPull(mAllowsBounceVertical);
        mPullableContainer.setCanRefresh(canPullRefresh());
    }

    @Override
    public void setBackgroundColor(int color) {
        this.mBackgroundColor = color;
        mPullableContainer.setBackgroundColor(color);
    }

    public void onPageFinish(Page page) {

        // Runs on the main thread after a delay of 300, so the checks below see the page state at
        // that later time.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    // mPage is the host page attached here; page is the argument whose embed type
                    // decides the handling below.
                    if (mPage != null && !mPage.isExited()) {
                        //mini 嵌入的webView不处理
                        if (page != null && EmbedType.MINI == page.getEmbedType()) {
                            RVLogger.d(TAG, "mini embed webView do nothing  onPageFinished");
                            return;
                        }

                        // Reached for FULL embeds and for hoisted embedded web views; either way
                        // the host page's title bar updates its back button for the finished page.
                        if (page != null && (isEmbedH5(page) || MREmbeddedWebviewHoistingHelper.isPageHoistedEmbedWebView(page))) {
                            RVLogger.d(TAG, "full embed webView  onPageFinished");
                            NebulaTitleBar nebulaTitleBar = getTitleBar(mPage);
                            if (nebulaTitleBar != null) {
                                nebulaTitleBar.updateEmbedWebViewBackBt(page);
                            }
                        }
                    } else {
                        RVLogger.e(TAG, "onPageFinished  mPage is null or isExited");
                    }
                } catch (Throwable throwable) {
                    // Any failure is only logged, so the posted task never throws.
                    RVLogger.w(TAG, "onPageFinish err", throwable);
                }
            }
        }, 300);

    }

    private NebulaTitleBar getTitleBar(Page page) {
        if (page == null || page.getPageContext() == null) {
            RVLogger.d(TAG, "page,getPageContext is null. return ");
            return null;
        }
        TitleBar titleBar = page.getPageContext().getTitleBar();
        // Only a NebulaTitleBar offers the embedded back-button update; other title bars yield
        // null.
        if (titleBar != null && titleBar instanceof NebulaTitleBar) {
            return (NebulaTitleBar) titleBar;
        }
        return null;
    }

    /**
     * 是否是FULL的内嵌H5
     *
     * @param page
     * @return
     */
    private boolean isEmbedH5(Page page) {
        // Excludes hoisted pages, which onPageFinish checks separately.
        return EmbedType.FULL == page.getEmbedType() && !MREmbeddedWebviewHoistingHelper.isPageHoistedEmbedWebView(page);
    }

    private class PullStateObserver implements IPullableStateObserver {
        @Override
        public void onOpen() {

        }

        @Override
        public void onOver() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onLoading() {
            // Loading is the only state acted on; it sends the refresh event to the render.
            BasePageContainer.this.firePullRefreshEvent();
        }

        @Override
        public void beforeCollapseAnimation(final H5PullFinishListener listener) {
            if (listener != null) {
                // Invoked immediately, so the collapse goes ahead with no page-side step.
                listener.onPullFinish();
            }
        }

        @Override
        public void onProgressUpdate(int percent) {

        }

        @Override
        public void onRefreshFinish() {

        }
    }

}
