/*
 * Base wrapper for Baidu SDK objects: it tags every wrapped object with MapSDK.Baidu when passing
 * it to RVMapSDKNode.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

/**
 * 和百度地图相关
 */
public class BaiduMapSDKNode<T> extends RVMapSDKNode<T> {
    public BaiduMapSDKNode(T t) {
        super(MapSDKContext.MapSDK.Baidu, t);
    }
}
