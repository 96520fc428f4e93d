// Stand-in for com.alibaba.ariver.resource.api.models.AppInfoQuery of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

/** Which app's info is asked for (and at which version and scene). */
public class AppInfoQuery {
    private final String appId;
    private String version;
    private String scene = AppInfoScene.ONLINE;

    public AppInfoQuery(String appId) {
        this.appId = appId;
    }

    public String getAppId() { return appId; }
    public String getVersion() { return version; }
    public AppInfoQuery version(String version) { this.version = version; return this; }
    public String getScene() { return scene; }
    public AppInfoQuery scene(String scene) { this.scene = scene; return this; }
}
