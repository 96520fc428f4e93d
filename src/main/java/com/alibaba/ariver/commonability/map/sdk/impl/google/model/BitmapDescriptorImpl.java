/*
 * Wraps an SDK BitmapDescriptor so it can be passed through the IBitmapDescriptor interface;
 * getBitmap returns null, so the pixels can't be read back through this wrapper.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.model;

import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.impl.google.GoogleMapSDKNode;
import com.google.android.gms.maps.model.BitmapDescriptor;

public class BitmapDescriptorImpl extends GoogleMapSDKNode<BitmapDescriptor>
        implements IBitmapDescriptor<BitmapDescriptor> {

    public BitmapDescriptorImpl(BitmapDescriptor bitmapDescriptor) {
        super(bitmapDescriptor);
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }
}
