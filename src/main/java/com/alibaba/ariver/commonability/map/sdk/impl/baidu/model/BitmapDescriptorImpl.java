/*
 * Wraps one Baidu bitmap descriptor behind the neutral descriptor interface. getBitmap hands back
 * the SDK's bitmap, or null when no descriptor was wrapped.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.BitmapDescriptor;

public class BitmapDescriptorImpl extends BaiduMapSDKNode<BitmapDescriptor> implements
        IBitmapDescriptor<BitmapDescriptor> {

    public BitmapDescriptorImpl(BitmapDescriptor node) {
        super(node);
    }

    @Override
    public Bitmap getBitmap() {
        if (null != mSDKNode) {
            return mSDKNode.getBitmap();
        }
        return null;
    }

}
