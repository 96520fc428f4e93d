// Stand-in for com.alibaba.ariver.app.api.ui.fragment.DefaultEmbedViewManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui.fragment;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.embedview.EmbedViewManager;
import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;

/** A page's embed views, made by the embed view provider for their type and kept by id. */
public class DefaultEmbedViewManager extends EmbedViewManager {
    private final Page mPage;

    public DefaultEmbedViewManager(Page page) {
        mPage = page;
    }

    public Page getPage() {
        return mPage;
    }

    /** The view of the id, made for the type when the page has none yet (null for unknown types). */
    public synchronized IEmbedView createView(String viewId, String type) {
        IEmbedView view = get(viewId);
        if (view == null) {
            view = RVProxy.get(EmbedViewProvider.class).createEmbedView(type);
            if (view != null) {
                put(viewId, view);
            }
        }
        return view;
    }

    public void destroyView(String viewId) {
        remove(viewId);
    }
}
