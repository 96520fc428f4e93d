/*
 * Extends the default embed view manager of a page so that creating a view also records which
 * embed view types the page has used, and destroying one first notifies the EmbedViewPoint
 * extensions. The used-type list lives on the PageNode as a colon-joined string and is also copied
 * into global info. A static helper checks whether a type counts as a surface view, using fixed
 * types plus a configured JSON array.
 */
package com.mpaas.mriver.integration.embed;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.fragment.DefaultEmbedViewManager;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.GlobalInfoRecorder;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.mpaas.mriver.integration.point.EmbedViewPoint;

public class MREmbedViewManagerWrapper extends DefaultEmbedViewManager {
    private static final String TAG = "EmbedViewManagerWrapper";
    private Page mPage;

    public MREmbedViewManagerWrapper(Page page) {
        super(page);
        this.mPage = page;
    }

    @Override
    public synchronized IEmbedView createView(String viewId, String type) {
        if (mPage != null) {
            IEmbedView embedView = super.createView(viewId, type);
            isEmbedSurfaceView(type);
            try {
                // record the embed view types used by this page for crash info
                if (mPage instanceof PageNode && embedView != null) {
                    PageNode pageNode = (PageNode)mPage;
                    String usedEmbedView = pageNode.getStringValue("usedEmbedView");
                    if(usedEmbedView == null){
                        usedEmbedView = "";
                    }
                    // The check is a plain substring match, so a type already contained in the
                    // recorded string, even as part of a longer type, is not added again.
                    if (!usedEmbedView.contains(type)) {
                        StringBuilder sb = new StringBuilder(usedEmbedView);
                        sb.append(":").append(type);
                        usedEmbedView = sb.toString();
                        GlobalInfoRecorder.Utils.addInfo("usedEmbedView", usedEmbedView);
                        pageNode.putStringValue("usedEmbedView", usedEmbedView);
                        RVLogger.d(TAG, " used embed view " + usedEmbedView);
                    }
                }
            } catch (Exception e) {
                // Any failure while recording is only logged, so the created view is still
                // returned.
                RVLogger.e(TAG, "add crash info occurs error: " +  e.getMessage());
            }
            return embedView;
        }
        // With no page there is nothing to record on, so creation goes straight to the superclass.
        return super.createView(viewId, type);
    }

    @Override
    public void destroyView(String viewId) {
        // Extensions are called before the superclass destroys the view.
        ExtensionPoint.as(EmbedViewPoint.class).node(mPage).create()
            .onEmbedViewDestroyBefore(mPage, viewId);
        super.destroyView(viewId);
    }

    /**
     * "map" and "canvas" always match; other types are compared without case against the
     * configured array, which defaults to ["video"]. A null or empty type, an empty config or an
     * unparsable config gives false.
     */
    public static boolean isEmbedSurfaceView(String type) {
        if (null != type && !type.isEmpty()) {
            if ("map".equalsIgnoreCase(type) || "canvas".equalsIgnoreCase(type)) {
                return true;
            }
            String config = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("h5_support_embed_surface_type", "[\"video\"]");
            if (null != config && !config.isEmpty()) {
                JSONArray configJson = JSONUtils.parseArray(config);
                if (configJson == null) {
                    return false;
                }
                for (Object obj: configJson) {
                    String str = (String) obj;
                    if (type.equalsIgnoreCase(str)) {
                        return true;
                    }
                }
                return false;
            } else {
                return false;
            }
        }
        return false;
    }

}
