// Stand-in for com.alibaba.ariver.engine.api.embedview.EmbedViewManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.embedview;

import java.util.HashMap;
import java.util.Map;

/** A page's embedded native views, by id. */
public class EmbedViewManager implements IEmbedViewManager {
    private final Map<String, IEmbedView> mViews = new HashMap<>();

    public synchronized void put(String id, IEmbedView view) {
        mViews.put(id, view);
    }

    public synchronized IEmbedView get(String id) {
        return mViews.get(id);
    }

    public synchronized IEmbedView remove(String id) {
        return mViews.remove(id);
    }

    /** The view of the id, made by the embed view provider for the type when there is none yet (null for unknown types). */
    @Override
    public synchronized IEmbedView createView(String viewId, String type) {
        IEmbedView view = get(viewId);
        EmbedViewProvider provider = com.alibaba.ariver.kernel.common.RVProxy.get(EmbedViewProvider.class, true);
        if (view == null && provider != null) {
            view = provider.createEmbedView(type);
            if (view != null) {
                put(viewId, view);
            }
        }
        return view;
    }

    public synchronized int size() {
        return mViews.size();
    }

    /** Runtime-permission answers for the page's views: the views here ask for none, so there is nothing to hand on. */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
