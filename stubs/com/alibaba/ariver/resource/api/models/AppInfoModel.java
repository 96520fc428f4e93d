// Stand-in for com.alibaba.ariver.resource.api.models.AppInfoModel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

/** An app's listing: name, logo, slogan, description, version. */
public class AppInfoModel implements Serializable {
    private String appId;
    private String name;
    private String logo;
    private String slogan;
    private String desc;
    private String version;
    private String packageUrl;
    private String vhost;
    private String developerVersion;
    private String packageSize;
    private String newPackageUrl;
    private String newPackageSize;
    private String fallbackBaseUrl;
    private String newFallbackBaseUrl;
    private String mainUrl;
    private String status;
    private int subType;
    private String reqmode;
    private String patchInfo;
    private java.util.List<PluginModel> plugins;
    private com.alibaba.fastjson.JSONObject subPackages;
    private com.alibaba.fastjson.JSONObject newSubPackages;
    private String cubePackageUrl;
    private String cubePackageSize;
    private TemplateConfigModel templateConfig;
    private String appKey;
    private String origin;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public String getSlogan() { return slogan; }
    public void setSlogan(String slogan) { this.slogan = slogan; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getPackageUrl() { return packageUrl; }
    public void setPackageUrl(String packageUrl) { this.packageUrl = packageUrl; }
    public String getVhost() { return vhost; }
    public void setVhost(String vhost) { this.vhost = vhost; }
    public String getDeveloperVersion() { return developerVersion; }
    public void setDeveloperVersion(String developerVersion) { this.developerVersion = developerVersion; }
    public String getPackageSize() { return packageSize; }
    public void setPackageSize(String packageSize) { this.packageSize = packageSize; }
    public String getNewPackageUrl() { return newPackageUrl; }
    public void setNewPackageUrl(String newPackageUrl) { this.newPackageUrl = newPackageUrl; }
    public String getNewPackageSize() { return newPackageSize; }
    public void setNewPackageSize(String newPackageSize) { this.newPackageSize = newPackageSize; }
    public String getFallbackBaseUrl() { return fallbackBaseUrl; }
    public void setFallbackBaseUrl(String fallbackBaseUrl) { this.fallbackBaseUrl = fallbackBaseUrl; }
    public String getNewFallbackBaseUrl() { return newFallbackBaseUrl; }
    public void setNewFallbackBaseUrl(String newFallbackBaseUrl) { this.newFallbackBaseUrl = newFallbackBaseUrl; }
    public String getMainUrl() { return mainUrl; }
    public void setMainUrl(String mainUrl) { this.mainUrl = mainUrl; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public int getSubType() { return subType; }
    public void setSubType(int subType) { this.subType = subType; }
    public String getReqmode() { return reqmode; }
    public void setReqmode(String reqmode) { this.reqmode = reqmode; }
    public String getPatchInfo() { return patchInfo; }
    public void setPatchInfo(String patchInfo) { this.patchInfo = patchInfo; }
    public java.util.List<PluginModel> getPlugins() { return plugins; }
    public void setPlugins(java.util.List<PluginModel> plugins) { this.plugins = plugins; }
    public com.alibaba.fastjson.JSONObject getSubPackages() { return subPackages; }
    public void setSubPackages(com.alibaba.fastjson.JSONObject subPackages) { this.subPackages = subPackages; }
    public com.alibaba.fastjson.JSONObject getNewSubPackages() { return newSubPackages; }
    public void setNewSubPackages(com.alibaba.fastjson.JSONObject newSubPackages) { this.newSubPackages = newSubPackages; }
    public String getCubePackageUrl() { return cubePackageUrl; }
    public void setCubePackageUrl(String cubePackageUrl) { this.cubePackageUrl = cubePackageUrl; }
    public String getCubePackageSize() { return cubePackageSize; }
    public void setCubePackageSize(String cubePackageSize) { this.cubePackageSize = cubePackageSize; }
    public TemplateConfigModel getTemplateConfig() { return templateConfig; }
    public void setTemplateConfig(TemplateConfigModel templateConfig) { this.templateConfig = templateConfig; }
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }
}
