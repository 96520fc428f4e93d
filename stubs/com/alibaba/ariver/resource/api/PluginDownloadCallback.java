// Stand-in for com.alibaba.ariver.resource.api.PluginDownloadCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api;

/** Hears the download of an app's plugins. */
public interface PluginDownloadCallback {
    void onSuccess();

    void onFailed(int errorCode, String errorMessage);

    void onSingleFailed(com.alibaba.ariver.resource.api.models.PluginModel plugin, int errorCode, String errorMessage);
}
