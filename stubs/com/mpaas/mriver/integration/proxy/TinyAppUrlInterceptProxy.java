// Stand-in for com.mpaas.mriver.integration.proxy.TinyAppUrlInterceptProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

/** The host's own check of the URLs a mini-program page loads: true intercepts the URL. */
public interface TinyAppUrlInterceptProxy extends Proxiable {
    boolean intercept(JSONObject fromRender, String url, int loadType, Page page);
}
