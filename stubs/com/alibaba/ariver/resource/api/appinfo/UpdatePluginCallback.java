// Stand-in for com.alibaba.ariver.resource.api.appinfo.UpdatePluginCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.PluginModel;

/** Hears the end of one plugin's update. */
public interface UpdatePluginCallback {
    void onSuccess(PluginModel pluginModel);

    void onError(UpdateAppException exception);
}
