// Stand-in for com.alibaba.ariver.resource.runtime.ResourceContextManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.runtime;

import com.alibaba.ariver.resource.api.ResourceContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The resource contexts of the apps running now, by app id (none while no app runs). */
public final class ResourceContextManager {
    private static final ResourceContextManager INSTANCE = new ResourceContextManager();
    private final Map<String, ResourceContext> mContexts = new ConcurrentHashMap<>();

    private ResourceContextManager() {
    }

    public static ResourceContextManager getInstance() {
        return INSTANCE;
    }

    public ResourceContext get(String appId) {
        return appId == null ? null : mContexts.get(appId);
    }
}
