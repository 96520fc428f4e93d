// Stand-in for com.alibaba.ariver.resource.api.appinfo.UpdateAppParam of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.appinfo;

import androidx.core.util.Pair;

import com.alibaba.ariver.resource.api.models.AppInfoScene;

import java.util.Map;

/** What an app update asks for: the main app (id, version), other apps by id and version, force, scene. */
public class UpdateAppParam {
    private final Pair<String, String> mRequestMainPackage;
    private Map<String, String> mRequestApps;
    private boolean mForce;
    private String mForceVersion;
    private int mExperienceRequired;
    private AppInfoScene mQueryScene;

    public UpdateAppParam(String appId, String version) {
        mRequestMainPackage = appId == null ? null : new Pair<>(appId, version);
    }

    public Pair<String, String> getRequestMainPackage() { return mRequestMainPackage; }
    public Map<String, String> getRequestApps() { return mRequestApps; }
    public void setRequestApps(Map<String, String> requestApps) { mRequestApps = requestApps; }
    public boolean isForce() { return mForce; }
    public void setForce(boolean force) { mForce = force; }
    public String getForceVersion() { return mForceVersion; }
    public void setForceVersion(String forceVersion) { mForceVersion = forceVersion; }
    public int getExperienceRequired() { return mExperienceRequired; }
    public AppInfoScene getQueryScene() { return mQueryScene; }
}
