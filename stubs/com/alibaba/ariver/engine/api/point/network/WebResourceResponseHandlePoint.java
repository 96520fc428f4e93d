// Stand-in for com.alibaba.ariver.engine.api.point.network.WebResourceResponseHandlePoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.point.network;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/** Told of a web resource the container fetched (its URL, flags, bytes and MIME type), e.g. to cache it. */
public interface WebResourceResponseHandlePoint extends Extension {
    void onHandleResponse(String url, boolean isMainFrame, boolean fromCache, byte[] data, String mimeType, JSONObject extra);
}
