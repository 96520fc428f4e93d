/*
 * One server answer per package: whether the local copy is already the latest, plus the package
 * details.
 */
package com.cytavel.h5offline.core.remote.service;

import org.codehaus.jackson.annotate.JsonProperty;

public class OfflinePkgResponse {

    @JsonProperty("latest")
    private boolean latest;

    @JsonProperty("offlinePkg")
    private OfflinePkgInfo offlinePkg;

    public boolean isLatest() {
        return latest;
    }

    public OfflinePkgInfo getOfflinePkg() {
        return offlinePkg;
    }

}
