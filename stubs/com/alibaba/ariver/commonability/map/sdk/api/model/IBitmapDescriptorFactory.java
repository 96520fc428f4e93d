// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptorFactory of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.model;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IBitmapDescriptorFactory<T> extends IMapSDKNode<T> {
    IBitmapDescriptor fromBitmap(Bitmap image);

    IBitmapDescriptor fromResource(int resourceId);

    IBitmapDescriptor fromView(View view);
}
