// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the Google Maps SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/** Base of the Google Maps SDK's wrappers: each belongs to MapSDK.Google. */
public class GoogleMapSDKNode<T> extends RVMapSDKNode<T> {
    public GoogleMapSDKNode(T node) {
        super(MapSDKContext.MapSDK.Google, node);
    }
}
