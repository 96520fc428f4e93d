/*
 * Holds event names and parameter maps for offline tracking. Each builder returns a fresh HashMap
 * with name, version and shasum, which callers may extend, as WebViewTracker does with hit counts.
 */
package com.cytavel.h5offline.track;

import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.core.vo.ResourceLocator;

import java.util.HashMap;

public class TrackParams {

    public static final String OFFLINE_RESOURCE_EVENT = "offline_resource_offline";
    public static final String OFFLINE_DOWNLOAD_SUCCESS_EVENT = "offline_download_success";
    public static final String OFFLINE_DOWNLOAD_FAILED_EVENT = "offline_download_failed";
    public static final String OFFLINE_ACTIVE_SUCCESS_EVENT = "offline_active_success";

    /**
     * Values are copied straight from the info and may be null, which HashMap accepts.
     */
    public static HashMap<String, String> buildInfoParams(RemoteOfflineInfo info) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", info.getH5Name());
        params.put("version", info.getPkgVersion());
        params.put("shasum", info.getPkgShasum());
        return params;
    }

    public static HashMap<String, String> buildResourceParams(OfflineResource resource) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", resource.getName());
        params.put("version", resource.getVersion());
        params.put("shasum", resource.getShasum());
        return params;
    }

    /**
     * The locator must hold a resource. getName falls back to an empty string, but the version and
     * shasum reads call getResource directly.
     */
    public static HashMap<String, String> buildLoadParams(String url, ResourceLocator locator) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", locator.getName());
        params.put("version", locator.getResource().getVersion());
        params.put("shasum", locator.getResource().getShasum());
        params.put("url", url);
        return params;
    }
}
