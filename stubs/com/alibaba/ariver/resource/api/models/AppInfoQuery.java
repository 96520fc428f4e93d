// Stand-in for com.alibaba.ariver.resource.api.models.AppInfoQuery of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

/** Which app's info is asked for: at which version (none or "*" means the highest), scene, page. */
public class AppInfoQuery {
    private final String appId;
    private String version;
    private AppInfoScene scene = AppInfoScene.ONLINE;
    private boolean disableCache;
    private int pageNum;
    private int pageSize;

    public AppInfoQuery(String appId) {
        this.appId = appId;
    }

    public static AppInfoQuery make(String appId) {
        return new AppInfoQuery(appId);
    }

    public String getAppId() { return appId; }
    public String getVersion() { return version; }
    public AppInfoQuery version(String version) { this.version = version; return this; }
    public AppInfoScene getScene() { return scene; }
    public AppInfoQuery scene(AppInfoScene scene) { this.scene = scene == null ? AppInfoScene.ONLINE : scene; return this; }
    public boolean isDisableCache() { return disableCache; }
    public boolean isOnlineScene() { return scene == AppInfoScene.ONLINE; }
    public boolean forHighestVersion() { return version == null || version.isEmpty() || "*".equals(version); }
    public boolean forSpecificVersion() { return !forHighestVersion(); }
    public void setPageNum(int pageNum) { this.pageNum = pageNum; }
    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
}
