// Stand-in for com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.extensions.resources.model;

/** A resource request of a page: the URL it asked for. */
public class ResourceLoadContext {
    public String originUrl;
    public String canUseFallback;
    public boolean isMainDoc;
}
