// Stand-in for com.mpaas.mriver.resource.plugin.model.ValidPluginInfoPbPB of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.plugin.model;

/** The plugins one app may use. */
public class ValidPluginInfoPbPB {
    public String miniProgramId;
    public java.util.List<String> pluginIdList;
}
