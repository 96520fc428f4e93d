// Stand-in for com.alibaba.ariver.resource.api.models.PermissionModel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import com.alibaba.ariver.kernel.common.utils.JSONUtils;

import java.io.Serializable;
import java.util.List;

/** The JS-API permission config of an app (api_permission): allowed and denied APIs, valid domains. */
public class PermissionModel implements Serializable {
    private List<String> jsapiList;
    private List<String> blacklist;
    private List<String> validDomain;

    public List<String> getJsapiList() { return jsapiList; }
    public void setJsapiList(List<String> jsapiList) { this.jsapiList = jsapiList; }
    public List<String> getBlacklist() { return blacklist; }
    public void setBlacklist(List<String> blacklist) { this.blacklist = blacklist; }
    public List<String> getValidDomain() { return validDomain; }
    public void setValidDomain(List<String> validDomain) { this.validDomain = validDomain; }

    public static PermissionModel generateFromJSON(byte[] json) {
        return JSONUtils.parseObject(json, PermissionModel.class);
    }
}
