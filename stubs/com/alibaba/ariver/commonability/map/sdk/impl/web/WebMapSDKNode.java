// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/** Base of the web map SDK's wrappers: each belongs to MapSDK.WebMap. */
public class WebMapSDKNode<T> extends RVMapSDKNode<T> {
    public WebMapSDKNode(T node) {
        super(MapSDKContext.MapSDK.WebMap, node);
    }
}
