package com.cytavel.component.hlrouter.model.api;

import com.cytavel.networking.http.core.BaseRequest2;

/**
 * Asks the config gateway for the route table of one app on one platform.
 */
public class HLRouterListRequest extends BaseRequest2 {

    private String platformCode;
    private String appCode;

    public HLRouterListRequest() {
        setAction("mobile.router.getRouterList");
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }
}
