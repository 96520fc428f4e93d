// Stand-in for com.alibaba.ariver.resource.api.appinfo.UpdateAppPluginsCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.ValidPluginInfo;

import java.util.List;

/** Hears which plugins the apps may use, or the failure. */
public interface UpdateAppPluginsCallback {
    void onSuccess(List<ValidPluginInfo> validPluginInfos);

    void onError(UpdateAppException exception);
}
