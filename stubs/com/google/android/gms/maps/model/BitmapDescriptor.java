// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor of the Google Maps SDK for Android (play-services-maps), which no registry serves.
package com.google.android.gms.maps.model;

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
