// Stand-in for com.mpaas.mriver.resource.plugin.model.MiniPluginInfoPB of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.plugin.model;

/** One plugin listing: id, version, package address. */
public class MiniPluginInfoPB {
    public String miniPluginId;
    public String miniPluginVersion;
    public String downloadUrl;
}
