// Stand-in for com.mpaas.mriver.resource.api.legacy.LegacyAppInfo of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.legacy;

import java.util.Map;

/** One app as the package server lists it (its field names are the server's). */
public class LegacyAppInfo {
    public String app_id;
    public String name;
    public String version;
    public String app_dsec;
    public String icon_url;
    public String fallback_base_url;
    public String new_fallback_base_url;
    public String vhost;
    public String main_url;
    public long size;
    public long new_size;
    public String package_url;
    public String new_package_url;
    public String patch;
    public String release_type;
    public int subType;
    public String reqmode;
    public String extend_info_jo;
    public Map<String, String> extend_info;
    public String scene;
    public int app_channel;
    public int app_type;
    public int auto_install;
    public int installType;
    public String plugins;
    public String cube_package_url;
    public long cube_size;

    @Override
    public String toString() {
        return "LegacyAppInfo{app_id=" + app_id + ", version=" + version + ", package_url=" + package_url + "}";
    }
}
