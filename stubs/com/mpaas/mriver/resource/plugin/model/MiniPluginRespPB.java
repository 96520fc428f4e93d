// Stand-in for com.mpaas.mriver.resource.plugin.model.MiniPluginRespPB of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.plugin.model;

/** Answer of the plugin-info RPC. */
public class MiniPluginRespPB {
    public boolean success;
    public String message;
    public java.util.List<MiniPluginInfoPB> pluginInfoList;
}
