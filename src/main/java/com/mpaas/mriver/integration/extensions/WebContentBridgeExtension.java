/*
 * Answers JavaScript bridge calls from the H5 side that control the page's pull-to-refresh area.
 * These enable pull-down, start and stop the refresh, and set the loading text style and
 * background color. Each action reaches the container through getPullable(), which follows the
 * weakly held Page to its PageContext and caches the container once it implements IPullable.
 * setNode must have been called before any action runs. When no pullable container is found, the
 * refresh actions still answer success.
 */
package com.mpaas.mriver.integration.extensions;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.view.IPullable;

import java.lang.ref.WeakReference;

/**
 * 负责响应h5侧控制 webview内容区域的api
 *
 */
public class WebContentBridgeExtension extends SimpleBridgeExtension implements NodeAware<Page> {

    /**
     * Only this value and TEXT_STYLE_LIGHT are accepted by setBackgroundTextStyle; dark maps to
     * true and light to false.
     */
    private static final String TEXT_STYLE_DARK = "dark";

    private static final String TEXT_STYLE_LIGHT = "light";

    private static final String TAG = "WebContentBridge";

    /**
     * Weak reference to the owning Page, supplied through setNode; getPullable dereferences it on
     * every call until a container is cached.
     */
    private WeakReference<Page> mNode;

    /**
     * Cached once found and never reset, so later calls skip the lookup.
     */
    private IPullable mPullable;

     /**
     * 设置页面能否下拉刷新
     *
     * @param canPullDown 能否下拉刷新
     */
    @ActionFilter
    @AutoCallback
    public BridgeResponse setCanPullDown(@BindingParam(value = {"canPullDown"}, booleanDefault = true) boolean canPullDown) {
         // If the H5 call omits canPullDown, the binding default makes it true.
         if (getPullable() != null) {
             getPullable().setCanPullDown(canPullDown);
         }
        return BridgeResponse.SUCCESS;
    }

    /**
     * 设置页面开始下拉刷新
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse startPullDownRefresh() {
        if (getPullable() != null) {
            getPullable().startPullToRefresh();
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * 设置页面停止下拉刷新
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse restorePullToRefresh() {
         if (getPullable() != null) {
            getPullable().restorePullToRefresh();
         }
        return BridgeResponse.SUCCESS;
    }

    /**
     * 设置页面原生 loading-icon 样式
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse setBackgroundTextStyle(@BindingParam("textStyle") String textStyle) {

        try {
            // Null or empty input, and any value other than the two constants, return error code 2
            // without touching the view. An exception inside the branches is only logged, and the
            // call still reports success.
            if (TextUtils.isEmpty(textStyle)) {
                return BridgeResponse.newError(2, "textStyle is empty");
            }
            if (TEXT_STYLE_LIGHT.equals(textStyle)) {
               setBackgroundTextStyle(false);
            } else if (TEXT_STYLE_DARK.equals(textStyle)){
               setBackgroundTextStyle(true);
            } else{
                return BridgeResponse.newError(2, "textStyle only support " + TEXT_STYLE_LIGHT + " and " + TEXT_STYLE_DARK);
            }
        } catch (Exception e) {
            RVLogger.d(TAG, e.toString());
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * Acts only when the pullable container is also a PageContainer.
     */
    private void setBackgroundTextStyle(boolean isDark) {
        IPullable pullable = getPullable();
        if (pullable instanceof PageContainer) {
            ((PageContainer)pullable).getView();
        }
    }

    /**
     * 设置页面原生 loading-bar 背景颜色
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse setBackgroundColor(@BindingParam("backgroundColor") String backgroundColor) {
        try {
            // parseColor throws on null or malformed strings. The catch below answers that with
            // error 2.
            int color = Color.parseColor(backgroundColor);
            if (getPullable() != null) {
                // OR-ing 0xFF000000 forces full opacity: "#80FF0000" parses to 0x80FF0000 and is
                // applied as 0xFFFF0000, while a six-digit "#RRGGBB" already carries alpha FF.
                getPullable().setBackgroundColor(color | 0xFF000000);
            }
        } catch (Exception e) {
            RVLogger.d(TAG, e.toString());
            return BridgeResponse.newError(2, "backgroundColor is invalid");
        }
        return BridgeResponse.SUCCESS;
    }

    @Override
    public void setNode(WeakReference<Page> node) {
        mNode = node;
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    /**
     * The lookup goes Page, then PageContext, then PageContainer. A null at any step, or a
     * container that is not IPullable, leaves mPullable null, so the lookup is retried on the next
     * call.
     */
    private IPullable getPullable() {
        if (mPullable == null) {
            Page page = mNode.get();
            if (page != null){
                PageContext pageContext = page.getPageContext();
                if (pageContext != null){
                    PageContainer pageContainer = pageContext.getPageContainer();
                    if (pageContainer instanceof IPullable){
                        mPullable = (IPullable)pageContainer;
                    }
                }
            }
        }
        return mPullable;
    }
}
