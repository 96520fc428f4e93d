/*
 * Forwards the page-finished event to the page's container. When onPageFinish fires, it looks up
 * the container of the weakly held Page and, if that container is a BasePageContainer, calls its
 * onPageFinish with the page. The container is resolved afresh on every call rather than cached,
 * so a container replaced or cleared later is picked up.
 */
package com.mpaas.mriver.integration.extensions;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.engine.extensions.page.PageFinishedContext;
import com.mpaas.mriver.engine.extensions.page.PageFinishedPoint;
import com.mpaas.mriver.integration.view.content.BasePageContainer;

import java.lang.ref.WeakReference;

/**
 * 针对于h5容器的管控
 */
public class WebContentExtension implements NodeAware<Page>, PageFinishedPoint {
    private static final String TAG = "WebContentExtension";
    /**
     * Set by setNode; until then getWebContent returns null and nothing is forwarded.
     */
    private WeakReference<Page> mNode;

    @Override
    public void onFinalized() {

    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPageFinish(PageFinishedContext context) {
        RVLogger.d(TAG, "onPageFinished");
        // Nothing is forwarded when the page was collected, has no context or container, or its
        // container is not a BasePageContainer.
        if (getWebContent() != null) {
            getWebContent().onPageFinish(mNode != null ? mNode.get() : null);
        }
    }

    @Override
    public void setNode(WeakReference<Page> node) {
        mNode = node;
    }

    private BasePageContainer getWebContent() {
        RVLogger.d(TAG, "getWebContent: " + mNode);
        if (mNode != null && mNode.get() != null) {
            PageContext pageContext = mNode.get().getPageContext();
            if (pageContext != null && pageContext.getPageContainer() != null) {
                if (pageContext.getPageContainer() instanceof BasePageContainer){
                    return (BasePageContainer)pageContext.getPageContainer();
                }
            }
        }
        return null;
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }
}
