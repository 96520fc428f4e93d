// Stand-in for com.alibaba.ariver.resource.api.storage.PluginStore of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.storage;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.HashMap;
import java.util.Map;

/** The plugins an app runs, by id (kept on the app node). */
public class PluginStore {
    private final Map<String, PluginModel> mPlugins = new HashMap<>();

    public synchronized void putPluginModel(String pluginId, PluginModel model) {
        mPlugins.put(pluginId, model);
    }

    public synchronized PluginModel getPluginModel(String pluginId) {
        return mPlugins.get(pluginId);
    }
}
