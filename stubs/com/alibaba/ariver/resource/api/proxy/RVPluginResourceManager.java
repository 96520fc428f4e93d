// Stand-in for com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

/** Keeps, downloads and installs the plugins of apps. */
public interface RVPluginResourceManager extends Proxiable {
    void savePluginModelList(List<PluginModel> pluginModelList);

    PluginModel getRequiredPlugin(String pluginId, String requiredVersion);

    boolean isAvailable(AppModel appModel, List<PluginModel> pluginModels);

    void downloadPlugins(AppModel appModel, List<PluginModel> pluginModels, PluginDownloadCallback callback);

    void installPlugins(AppModel appModel, List<PluginModel> pluginModels, PluginInstallCallback callback);

    String getInstallPath(AppModel appModel, PluginModel pluginModel);
}
