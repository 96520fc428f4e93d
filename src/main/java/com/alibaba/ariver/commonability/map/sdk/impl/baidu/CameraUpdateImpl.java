/*
 * Wraps a Baidu MapStatusUpdate so that camera changes built by CameraUpdateFactoryImpl can pass
 * through the shared ICameraUpdate interface.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.baidu.mapapi.map.MapStatusUpdate;

public class CameraUpdateImpl extends BaiduMapSDKNode<MapStatusUpdate> implements ICameraUpdate<MapStatusUpdate> {
    public CameraUpdateImpl(MapStatusUpdate mapStatusUpdate) {
        super(mapStatusUpdate);
    }
}
