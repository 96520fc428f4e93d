// Stand-in for com.alibaba.ariver.resource.content.PluginResourcePackage of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

/** A plugin's package used by an app. */
public class PluginResourcePackage extends ResourcePackage {
    private final AppModel mAppModel;
    private final PluginModel mPlugin;
    private final ResourceContext mContext;

    public PluginResourcePackage(AppModel appModel, PluginModel plugin, ResourceContext context) {
        mAppModel = appModel;
        mPlugin = plugin;
        mContext = context;
    }

    public PluginModel getPluginModel() {
        return mPlugin;
    }

    public AppModel getAppModel() {
        return mAppModel;
    }
}
