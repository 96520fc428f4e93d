// Stand-in for com.alibaba.ariver.resource.content.MainResourcePackage of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;

/** The app's own package in its resource context. */
public class MainResourcePackage extends ResourcePackage {
    private final ResourceContext mContext;

    public MainResourcePackage(ResourceContext context) {
        mContext = context;
    }

    public ResourceContext getResourceContext() {
        return mContext;
    }
}
