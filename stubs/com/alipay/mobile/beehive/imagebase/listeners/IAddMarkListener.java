// Stands in for the beehive image-base SDK (hidden image marks), which no registry serves.
package com.alipay.mobile.beehive.imagebase.listeners;

import android.graphics.Bitmap;

/** Hears how putting a hidden mark into an image went. */
public interface IAddMarkListener {
    void onSuccess(Bitmap markedBitmap, int quality, Object extra);

    void onFailed(int code, String message, Object extra);
}
