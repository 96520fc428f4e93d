// Stand-in for com.alibaba.ariver.resource.api.extension.ResourcePerceptionResponsePoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told of each response a page gets, as the render perceives it. */
public interface ResourcePerceptionResponsePoint extends Extension {
    void onResourceResponse(Page page, String url, int statusCode, long time);
}
