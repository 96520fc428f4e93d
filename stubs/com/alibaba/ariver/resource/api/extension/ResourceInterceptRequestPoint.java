// Stand-in for com.alibaba.ariver.resource.api.extension.ResourceInterceptRequestPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.Map;

/** Told of each request a page makes (url, method, headers, time). */
public interface ResourceInterceptRequestPoint extends Extension {
    void shouldInterceptRequest(Page page, String url, String method, Map<String, String> headers, long time);
}
