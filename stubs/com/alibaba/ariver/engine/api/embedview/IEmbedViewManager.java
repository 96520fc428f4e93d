// Stand-in for com.alibaba.ariver.engine.api.embedview.IEmbedViewManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.embedview;

/** Makes and keeps a page's embedded native views. */
public interface IEmbedViewManager {
    IEmbedView createView(String viewId, String type);
}
