// Stand-in for com.alibaba.ariver.resource.api.ResourceContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.content.ResourcePackage;

/** The packages loaded for a running app (its main package). */
public class ResourceContext {
    private ResourcePackage mMainPackage;

    public ResourcePackage getMainPackage() {
        return mMainPackage;
    }
}
