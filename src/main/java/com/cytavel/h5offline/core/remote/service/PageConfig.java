/*
 * Holds the server's settings for one H5 page, filled field by field by
 * HttpRemoteService.fetchPageConfigs: the page and package ids, on/off switches for offline
 * package use, resource optimization and container reuse, the page URL, a loading resource and a
 * list of PreRequestModel entries.
 */
package com.cytavel.h5offline.core.remote.service;

import java.util.List;

public class PageConfig {
    private String guid;
    private String h5Guid;
    /**
     * All three flags default to false when the JSON omits them.
     */
    private boolean offlinePkgOpen;
    private boolean resourceOptimizeOpen;
    private boolean containerReuseOpen;
    /**
     * Empty string, not null, when the JSON omits the field.
     */
    private String pageUrl;
    private String pageLoadingResource;
    /**
     * Never null when built by fetchPageConfigs; an absent list in the JSON becomes an empty list.
     */
    private List<PreRequestModel> pageRequestList;


    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getH5Guid() {
        return h5Guid;
    }

    public void setH5Guid(String h5Guid) {
        this.h5Guid = h5Guid;
    }

    public boolean isOfflinePkgOpen() {
        return offlinePkgOpen;
    }

    public void setOfflinePkgOpen(boolean offlinePkgOpen) {
        this.offlinePkgOpen = offlinePkgOpen;
    }

    public boolean isResourceOptimizeOpen() {
        return resourceOptimizeOpen;
    }

    public void setResourceOptimizeOpen(boolean resourceOptimizeOpen) {
        this.resourceOptimizeOpen = resourceOptimizeOpen;
    }

    public boolean isContainerReuseOpen() {
        return containerReuseOpen;
    }

    public void setContainerReuseOpen(boolean containerReuseOpen) {
        this.containerReuseOpen = containerReuseOpen;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageLoadingResource() {
        return pageLoadingResource;
    }

    public void setPageLoadingResource(String pageLoadingResource) {
        this.pageLoadingResource = pageLoadingResource;
    }

    public List<PreRequestModel> getPageRequestList() {
        return pageRequestList;
    }

    public void setPageRequestList(List<PreRequestModel> pageRequestList) {
        this.pageRequestList = pageRequestList;
    }

}
