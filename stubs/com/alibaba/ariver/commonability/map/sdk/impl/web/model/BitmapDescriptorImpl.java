// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.model.BitmapDescriptorImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.web.model;

import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.impl.web.WebMapSDKNode;
import com.alipay.mobile.map.web.model.BitmapDescriptor;

/**
 * Holds a WebMap 3D BitmapDescriptor so that other wrappers can unwrap it through getSDKNode.
 */
public class BitmapDescriptorImpl extends WebMapSDKNode<BitmapDescriptor>
        implements IBitmapDescriptor<BitmapDescriptor> {

    public BitmapDescriptorImpl(BitmapDescriptor bitmapDescriptor) {
        super(bitmapDescriptor);
    }

    @Override
    public Bitmap getBitmap() {
        return mSDKNode != null ? mSDKNode.getBitmap() : null;
    }
}
