// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import android.graphics.Bitmap;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IBitmapDescriptor<T> extends IMapSDKNode<T> {
    Bitmap getBitmap();
}
