// Stand-in for com.alibaba.ariver.resource.api.appinfo.IAppUpdater of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appinfo;

import java.util.List;

/** Updates app and plugin listings from the package server. */
public interface IAppUpdater {
    void updateApp(UpdateAppParam param, UpdateAppCallback callback);

    void updatePlugin(UpdatePluginParam param, UpdatePluginCallback callback);

    void updatePlugins(List<UpdatePluginParam> params, UpdatePluginsCallback callback);

    void updateAppPluginList(List<String> pluginIds, UpdateAppPluginsCallback callback);
}
