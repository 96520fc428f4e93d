// Stand-in for com.mpaas.mriver.resource.plugin.model.ValidPluginsRespPbPB of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.plugin.model;

/** Answer of the valid-plugins RPC. */
public class ValidPluginsRespPbPB {
    public boolean success;
    public String message;
    public java.util.List<ValidPluginInfoPbPB> data;
}
