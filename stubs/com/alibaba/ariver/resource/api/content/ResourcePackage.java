// Stand-in for com.alibaba.ariver.resource.api.content.ResourcePackage of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The files of one loaded package, by URL. */
public class ResourcePackage {
    private final Map<String, Resource> mResources = new ConcurrentHashMap<>();

    public void add(Resource resource) {
        mResources.put(resource.getUrl(), resource);
    }
}
