// Stand-in for com.alipay.mobile.map.web.model.BitmapDescriptor of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import android.graphics.Bitmap;

/** An image for a marker or overlay. */
public final class BitmapDescriptor {
    private final Bitmap mBitmap;

    BitmapDescriptor(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
