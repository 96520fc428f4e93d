// Stand-in for com.alibaba.ariver.resource.api.appinfo.UpdatePluginsCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

/** Hears the end of a plugin update: the plugins' listings, or the failure. */
public interface UpdatePluginsCallback {
    void onSuccess(List<PluginModel> pluginModels);

    void onError(UpdateAppException exception);
}
