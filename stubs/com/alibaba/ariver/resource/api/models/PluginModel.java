// Stand-in for com.alibaba.ariver.resource.api.models.PluginModel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/** A mini-program plugin: id, version, package, the permissions it asks for, where it was released. */
public class PluginModel implements Serializable {
    private String appId;
    private String version;
    private String packageUrl;
    private String packageSize;
    private String newPackageUrl;
    private String newPackageSize;
    private String developerVersion;
    private String requireVersion;
    private String appKey;
    private String pluginScene;
    private JSONObject permission;
    private JSONObject extendInfo;
    private boolean specified_version;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getPackageUrl() { return packageUrl; }
    public void setPackageUrl(String packageUrl) { this.packageUrl = packageUrl; }
    public String getPackageSize() { return packageSize; }
    public void setPackageSize(String packageSize) { this.packageSize = packageSize; }
    public String getNewPackageUrl() { return newPackageUrl; }
    public void setNewPackageUrl(String newPackageUrl) { this.newPackageUrl = newPackageUrl; }
    public String getNewPackageSize() { return newPackageSize; }
    public void setNewPackageSize(String newPackageSize) { this.newPackageSize = newPackageSize; }
    public String getDeveloperVersion() { return developerVersion; }
    public void setDeveloperVersion(String developerVersion) { this.developerVersion = developerVersion; }
    public String getRequireVersion() { return requireVersion; }
    public void setRequireVersion(String requireVersion) { this.requireVersion = requireVersion; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getPluginScene() { return pluginScene; }
    public void setPluginScene(String pluginScene) { this.pluginScene = pluginScene; }
    public JSONObject getPermission() { return permission; }
    public void setPermission(JSONObject permission) { this.permission = permission; }
    public JSONObject getExtendInfo() { return extendInfo; }
    public void setExtendInfo(JSONObject extendInfo) { this.extendInfo = extendInfo; }
    public boolean isSpecified_version() { return specified_version; }
    public void setSpecified_version(boolean specified_version) { this.specified_version = specified_version; }
}
