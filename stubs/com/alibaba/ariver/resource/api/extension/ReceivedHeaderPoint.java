// Stand-in for com.alibaba.ariver.resource.api.extension.ReceivedHeaderPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

import java.util.Map;

/** Told of the response headers of a main-frame load. */
public interface ReceivedHeaderPoint extends Extension {
    void onReceivedHeader(Page page, String url, Map<String, String> headers);
}
