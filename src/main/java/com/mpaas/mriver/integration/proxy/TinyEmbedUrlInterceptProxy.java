/*
 * An engine proxy that takes a URL, the page and a flag and returns a string.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface TinyEmbedUrlInterceptProxy extends Proxiable {
    String intercept(String url, Page page, boolean flag);
}
