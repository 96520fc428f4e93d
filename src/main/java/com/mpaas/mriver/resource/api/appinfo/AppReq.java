/*
 * Mutable request descriptor for an app info query, carrying the requested app IDs, the scene, a
 * request-all flag, an optional forced version, extra parameters and an experience flag;
 * MRResourceNetworkProxy.requestPackageInfo takes it together with a query string.
 */
package com.mpaas.mriver.resource.api.appinfo;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppInfoScene;

import java.util.Map;

public class AppReq {
    private Map<String, String> requestAppIds;
    /**
     * Defaults are the ONLINE scene, requestAll false and experienceRequired 0, with forceVersion
     * and requestAppIds left null.
     */
    private AppInfoScene scene = AppInfoScene.ONLINE;
    private boolean requestAll = false;
    private String forceVersion;
    private Bundle extras;
    private int experienceRequired = 0;

    public AppReq() {
        // Extras start as an empty Bundle, so callers can add entries without a null check unless
        // setExtras later replaces it with null.
        this.extras = new Bundle();
    }

    public void setScene(AppInfoScene scene) {
        this.scene = scene;
    }

    public void setRequestAppIds(Map<String, String> requestAppIds) {
        this.requestAppIds = requestAppIds;
    }

    public void setRequestAll(boolean requestAll) {
        this.requestAll = requestAll;
    }

    public boolean isRequestAll() {
        return requestAll;
    }

    public Map<String, String> getRequestAppIds() {
        return requestAppIds;
    }

    public AppInfoScene getScene() {
        return scene;
    }

    public String getForceVersion() {
        return forceVersion;
    }

    public void setForceVersion(String forceVersion) {
        this.forceVersion = forceVersion;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int getExperienceRequired() {
        return experienceRequired;
    }

    public void setExperienceRequired(int experienceRequired) {
        this.experienceRequired = experienceRequired;
    }
}
