// Stand-in for com.alibaba.ariver.resource.api.PluginInstallCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api;

import android.util.Pair;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

/** Hears the install of an app's plugins: each plugin with its install path, or the failure. */
public interface PluginInstallCallback {
    void onSuccess(List<Pair<PluginModel, String>> installSuccess);

    void onFailed(int errorCode, String errorMessage);

    void onSingleFailed(PluginModel plugin, int errorCode, String errorMessage);
}
