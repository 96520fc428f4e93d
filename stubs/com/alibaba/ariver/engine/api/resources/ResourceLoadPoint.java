// Stand-in for com.alibaba.ariver.engine.api.resources.ResourceLoadPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.resources;

import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Lets extensions answer a page's resource requests (null: not handled). */
public interface ResourceLoadPoint extends Extension {
    Resource load(ResourceLoadContext context);

    Resource loadGlobalResource(String url);
}
