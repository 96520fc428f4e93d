/*
 * Body of the page-config request: the h5 names to look up plus the app code and environment,
 * which are read from the offline config when the object is created.
 */
package com.cytavel.h5offline.core.remote.service;

import com.cytavel.h5offline.OfflineManager;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;

import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

@ActionValue("user.offlinepm.getPageConfig")
public class PageConfigRequest extends BaseRequest2 {
    @JsonProperty("h5Names")
    public List<String> h5Names;

    /**
     * Initialized at construction, so OfflineManager's config must already be set.
     */
    @JsonProperty("appCode")
    public String appCode = OfflineManager.getConfig().appId;

    @JsonProperty("env")
    public String env = OfflineManager.getConfig().env.toString();

    public List<String> getH5Names() {
        return h5Names;
    }

    public void setH5Names(List<String> h5Names) {
        this.h5Names = h5Names;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getEnv() {
        return env;
    }


}
