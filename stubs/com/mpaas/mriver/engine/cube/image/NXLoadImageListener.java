// Stand-in for com.mpaas.mriver.engine.cube.image.NXLoadImageListener of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.image;

import android.graphics.Bitmap;

/** Gets a loaded image, or why it failed. */
public interface NXLoadImageListener {
    void onBitmapLoaded(Bitmap bitmap);

    void onBitmapFailed(Exception e);
}
