/*
 * Measures the straight-line distance between two shared-interface coordinates with Baidu's
 * DistanceUtil, after unwrapping each ILatLng to its Baidu LatLng.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapUtils;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

public class BaiduMapUtilsImpl extends BaiduMapSDKNode<Object> implements IAMapUtils<Object> {
    public BaiduMapUtilsImpl(Object t) {
        super(t);
    }

    @Override
    public float calculateLineDistance(ILatLng from, ILatLng to) {
        if(from == null || to == null){
            return 0f;
        }
        Object o1 = from.getSDKNode();
        Object o2 = to.getSDKNode();
        if(!(o1 instanceof LatLng) || !(o2 instanceof LatLng)){
            return 0f;
        }
        // Returns 0 when either point is null or is not backed by a Baidu LatLng, so a zero result
        // does not prove the points coincide. The SDK's double distance is narrowed to float.
        return (float) DistanceUtil.getDistance((LatLng)o1, (LatLng)o2);
    }
}
