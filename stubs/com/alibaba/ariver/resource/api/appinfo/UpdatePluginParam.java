// Stand-in for com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appinfo;

/** One plugin an app asks for: host app, plugin id, required and target version, experience flag. */
public class UpdatePluginParam {
    private final String mHostAppId;
    private final String mPluginId;
    private String mRequiredVersion;
    private String mTargetVersion;
    private int mExperienceFlag;

    public UpdatePluginParam(String hostAppId, String pluginId) {
        mHostAppId = hostAppId;
        mPluginId = pluginId;
    }

    public String getHostAppId() { return mHostAppId; }
    public String getPluginId() { return mPluginId; }
    public String getRequiredVersion() { return mRequiredVersion; }
    public void setRequiredVersion(String requiredVersion) { mRequiredVersion = requiredVersion; }
    public String getTargetVersion() { return mTargetVersion; }
    public int getExperienceFlag() { return mExperienceFlag; }
    public void setExperienceFlag(int experienceFlag) { mExperienceFlag = experienceFlag; }
}
