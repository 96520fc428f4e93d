/*
 * Patch details for an offline package as mapped from the server's JSON: the patch id, where to
 * download it and its checksum.
 */
package com.cytavel.h5offline.core.remote.service;

import org.codehaus.jackson.annotate.JsonProperty;

public class PatchInfo {

    @JsonProperty("guid")
    private String guid;

    @JsonProperty("patchUrl")
    private String patchUrl;

    @JsonProperty("patchShasum")
    private String patchShasum;

    public String getGuid() {
        return guid;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getPatchShasum() {
        return patchShasum;
    }

    /**
     * Setters let instances be filled in code as well as by JSON mapping.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public void setPatchShasum(String patchShasum) {
        this.patchShasum = patchShasum;
    }


}
