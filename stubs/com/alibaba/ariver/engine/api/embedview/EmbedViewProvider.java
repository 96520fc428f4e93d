// Stand-in for com.alibaba.ariver.engine.api.embedview.EmbedViewProvider of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.embedview;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Makes the native views a page embeds, by tag type. */
public interface EmbedViewProvider extends Proxiable {
    IEmbedView createEmbedView(String type);
}
