// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.BitmapDescriptorImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.BitmapDescriptor;

/**
 * Holds a AMap 2D BitmapDescriptor so that other wrappers can unwrap it through getSDKNode.
 */
public class BitmapDescriptorImpl extends AMap2DSDKNode<BitmapDescriptor>
        implements IBitmapDescriptor<BitmapDescriptor> {

    public BitmapDescriptorImpl(BitmapDescriptor bitmapDescriptor) {
        super(bitmapDescriptor);
    }

    @Override
    public Bitmap getBitmap() {
        return mSDKNode != null ? mSDKNode.getBitmap() : null;
    }
}
