// Stand-in for com.alibaba.ariver.resource.api.extension.ResourceInterceptPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** May replace a resource the engine serves (null keeps it). */
public interface ResourceInterceptPoint extends Extension {
    Resource intercept(Resource resource);
}
