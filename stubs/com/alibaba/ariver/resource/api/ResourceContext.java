// Stand-in for com.alibaba.ariver.resource.api.ResourceContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.content.ResourcePackage;

/** The packages loaded for a running app (its main package). */
public class ResourceContext {
    private ResourcePackage mMainPackage;

    public ResourcePackage getMainPackage() {
        return mMainPackage;
    }

    private com.alibaba.ariver.resource.api.content.ResourceProvider mContentProvider;

    /** Serves the app's files (null before the app's packages are loaded). */
    public com.alibaba.ariver.resource.api.content.ResourceProvider getContentProvider() {
        return mContentProvider;
    }

    public void setContentProvider(com.alibaba.ariver.resource.api.content.ResourceProvider provider) {
        mContentProvider = provider;
    }
}
