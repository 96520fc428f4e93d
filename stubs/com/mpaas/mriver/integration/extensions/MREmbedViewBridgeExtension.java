// Stand-in for com.mpaas.mriver.integration.extensions.MREmbedViewBridgeExtension of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.embedview.EmbedViewManager;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.mpaas.mriver.integration.point.EmbedViewPoint;

/**
 * The NBComponent JS-APIs: a page renders a native component (made by the embed view provider for
 * its type) under an id, sends it messages and removes it; removal is announced to EmbedViewPoint first.
 */
public class MREmbedViewBridgeExtension extends SimpleBridgeExtension implements EmbedViewPoint {
    @ActionFilter("NBComponent.render")
    public BridgeResponse render(@BindingNode(Page.class) Page page, @BindingParam("type") String type,
                                 @BindingParam("id") String id) {
        EmbedViewManager manager = manager(page);
        if (manager == null || type == null || id == null) {
            return BridgeResponse.INVALID_PARAM;
        }
        IEmbedView view = RVProxy.get(EmbedViewProvider.class).createEmbedView(type);
        if (view == null) {
            return BridgeResponse.newError(3, "no component of type " + type);
        }
        manager.put(id, view);
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter("NBComponent.sendMessage")
    public BridgeResponse sendMessage(@BindingNode(Page.class) Page page, @BindingParam("id") String id) {
        EmbedViewManager manager = manager(page);
        if (manager == null || id == null || manager.get(id) == null) {
            return BridgeResponse.INVALID_PARAM;
        }
        return BridgeResponse.SUCCESS;
    }

    @ActionFilter("NBComponent.remove")
    public BridgeResponse remove(@BindingNode(Page.class) Page page, @BindingParam("id") String id) {
        EmbedViewManager manager = manager(page);
        if (manager == null || id == null || manager.get(id) == null) {
            return BridgeResponse.INVALID_PARAM;
        }
        ExtensionPoint.as(EmbedViewPoint.class).node(page).create().onEmbedViewDestroyBefore(page, id);
        manager.remove(id);
        return BridgeResponse.SUCCESS;
    }

    @Override
    public void onEmbedViewDestroyBefore(Page page, String embedId) {
    }

    private static EmbedViewManager manager(Page page) {
        return page == null || page.getPageContext() == null ? null : page.getPageContext().getEmbedViewManager();
    }
}
