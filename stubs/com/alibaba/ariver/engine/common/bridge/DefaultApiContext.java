// Stand-in for com.alibaba.ariver.engine.common.bridge.DefaultApiContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;

/** The caller side of a JS-API call that native code makes for a page (no activity; plugin apart). */
public class DefaultApiContext extends ApiContext {
    private final String mPluginId;

    public DefaultApiContext(Page page, String pluginId) {
        super(page, null);
        mPluginId = pluginId;
    }

    public String getPluginId() {
        return mPluginId;
    }
}
