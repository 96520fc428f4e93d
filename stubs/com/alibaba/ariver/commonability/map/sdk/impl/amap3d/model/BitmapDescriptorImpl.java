// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model.BitmapDescriptorImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.model;

import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.amap.api.maps.model.BitmapDescriptor;

/**
 * Holds a AMap 3D BitmapDescriptor so that other wrappers can unwrap it through getSDKNode.
 */
public class BitmapDescriptorImpl extends AMap3DSDKNode<BitmapDescriptor>
        implements IBitmapDescriptor<BitmapDescriptor> {

    public BitmapDescriptorImpl(BitmapDescriptor bitmapDescriptor) {
        super(bitmapDescriptor);
    }

    @Override
    public Bitmap getBitmap() {
        return mSDKNode != null ? mSDKNode.getBitmap() : null;
    }
}
