/*
 * Bridge actions that pages call to change the title bar, both running on the UI thread. Each acts
 * only when the page's title bar is a NebulaTitleBar and returns SUCCESS in every case, so the
 * caller cannot tell whether anything changed.
 */
package com.mpaas.mriver.integration.view.extension;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ParamRequired;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

public class ExtraTitleBarBridgeExtension extends SimpleBridgeExtension {

    /**
     * 添加option item
     */
    @ActionFilter
    @AutoCallback
    @ParamRequired
    @ThreadType(ExecutorType.UI)
    public BridgeResponse setOptionMenu(@BindingParam({"icon"}) String icon,
                                        @BindingNode(Page.class) final Page page) {
        // Assumes the page context is non-null here, unlike hideOptionMenuItem, which checks it
        // first.
        TitleBar titleBar = page.getPageContext().getTitleBar();
        // Any other title bar implementation makes this a silent no-op.
        if(titleBar instanceof NebulaTitleBar) {
            ((NebulaTitleBar) titleBar).setOptionMenu(icon);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * 隐藏回到首页按钮
     */
    @ActionFilter
    @AutoCallback
    @ParamRequired
    @ThreadType(ExecutorType.UI)
    public BridgeResponse hideOptionMenuItem(@BindingParam({"name"}) String name,
                                        @BindingParam({"scope"}) String scope,
                                        @BindingNode(Page.class) final Page page) {
        // Only the exact pair name backToHome with scope single does anything; every other
        // combination just returns success.
        if("backToHome".equals(name) && "single".equals(scope)){
            if(page.getPageContext() != null) {
                TitleBar titleBar = page.getPageContext().getTitleBar();
                if (titleBar instanceof NebulaTitleBar) {
                    ((NebulaTitleBar) titleBar).hideBackHome();
                }
            }
            // Stored even when there is no page context, so the flag of 1 is recorded whether or
            // not a title bar was updated.
            page.putIntValue("shouldShowBackHome", 1);
        }

        return BridgeResponse.SUCCESS;
    }
}
