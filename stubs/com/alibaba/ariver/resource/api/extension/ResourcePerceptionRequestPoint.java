// Stand-in for com.alibaba.ariver.resource.api.extension.ResourcePerceptionRequestPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told of each request a page makes, as the render perceives it. */
public interface ResourcePerceptionRequestPoint extends Extension {
    void onResourceRequest(Page page, String url, long time);
}
