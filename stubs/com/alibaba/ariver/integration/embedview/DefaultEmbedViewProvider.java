// Stand-in for com.alibaba.ariver.integration.embedview.DefaultEmbedViewProvider of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration.embedview;

import com.alibaba.ariver.engine.api.embedview.EmbedViewProvider;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/** Makes an embed view from the class the manifests name for its type (null for unknown types). */
public class DefaultEmbedViewProvider implements EmbedViewProvider {
    @Override
    public IEmbedView createEmbedView(String type) {
        EmbedViewMetaInfo info = RVInitializer.getEmbedViewMetaInfo(type);
        if (info == null) {
            return null;
        }
        try {
            return (IEmbedView) Class.forName(info.clazzName).newInstance();
        } catch (ClassNotFoundException e) {
            RVLogger.w("DefaultEmbedViewProvider", "embed view not in this build: " + info.clazzName);
        } catch (Exception e) {
            RVLogger.e("DefaultEmbedViewProvider", "cannot create " + info.clazzName, e);
        }
        return null;
    }
}
