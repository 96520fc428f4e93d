// Stand-in for com.alibaba.ariver.resource.api.extension.ResourceReceivedResponsePoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.Map;

/** Told of each response a page gets (url, status, headers, time). */
public interface ResourceReceivedResponsePoint extends Extension {
    void onResourceResponse(Page page, String url, int statusCode, Map<String, String> headers, long time);
}
