// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.ariver.kernel.common.utils.ProcessUtils;

/** Makes marker images. */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(ProcessUtils.getContext().getResources(), resourceId));
    }
}
