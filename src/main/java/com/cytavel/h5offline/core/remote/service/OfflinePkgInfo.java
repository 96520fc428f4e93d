/*
 * Describes one offline package as the server sends it: its id, h5 name, version, download URL,
 * checksum and patch details, mapped from JSON by the annotated names.
 */
package com.cytavel.h5offline.core.remote.service;

import org.codehaus.jackson.annotate.JsonProperty;

public class OfflinePkgInfo {

    @JsonProperty("guid")
    private String guid;

    @JsonProperty("h5Name")
    private String h5Name;

    @JsonProperty("pkgVersion")
    private String pkgVersion;

    @JsonProperty("pkgUrl")
    private String pkgUrl;

    @JsonProperty("pkgShasum")
    private String pkgShasum;

    /**
     * Patch download details for this package, held as a separate PatchInfo object.
     */
    @JsonProperty("patch")
    private PatchInfo patch;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }

    public String getH5Name() {
        return h5Name;
    }

    public String getPkgVersion() {
        return pkgVersion;
    }

    public String getPkgUrl() {
        return pkgUrl;
    }

    public String getPkgShasum() {
        return pkgShasum;
    }

    public PatchInfo getPatch() {
        return patch;
    }

}
