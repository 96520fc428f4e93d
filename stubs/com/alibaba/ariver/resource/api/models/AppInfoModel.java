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
}
