// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptor of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;

public class RVBitmapDescriptor extends RVMapSDKNode<IBitmapDescriptor> {
    public RVBitmapDescriptor(IBitmapDescriptor node) {
        super(node);
    }

    public Bitmap getBitmap() {
        return mSDKNode != null ? mSDKNode.getBitmap() : null;
    }
}
