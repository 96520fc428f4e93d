/*
 * Holds per-page settings as a mutable bean: two identifiers, three on/off flags, the page URL, a
 * loading resource string and a list of PreRequestModel entries. Each getter returns exactly what
 * its setter stored, so strings and the list stay null and the flags stay false until set, and
 * nothing here checks or derives values.
 */
package com.cytavel.bundlelibrary.phWeb.model;

import java.util.List;

public class PageConfig {
    private String guid;
    private String h5Guid;
    private boolean offlinePkgOpen;
    private boolean resourceOptimizeOpen;
    private boolean containerReuseOpen;
    private String pageUrl;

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

    private String pageLoadingResource;

    /**
     * Returns the stored list itself, so changes made through the returned reference show up in
     * this object; it is null until setPageRequestList is called.
     */
    public List<PreRequestModel> getPageRequestList() {
        return pageRequestList;
    }

    public void setPageRequestList(List<PreRequestModel> pageRequestList) {
        this.pageRequestList = pageRequestList;
    }

    private List<PreRequestModel> pageRequestList;


}
