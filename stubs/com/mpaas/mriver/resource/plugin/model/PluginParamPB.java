// Stand-in for com.mpaas.mriver.resource.plugin.model.PluginParamPB of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.plugin.model;

/** One plugin asked for: id, required and target version, experience flag. */
public class PluginParamPB {
    public String resId;
    public String resVersion;
    public String targetVersion;
    public int experienceRequired;
}
