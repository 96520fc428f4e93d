// Stand-in for com.baidu.mapapi.map.BitmapDescriptor of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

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

    public void recycle() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
