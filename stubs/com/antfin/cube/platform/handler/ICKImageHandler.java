// Stand-in for com.antfin.cube.platform.handler.ICKImageHandler of the Cube native render engine, which no registry serves.
package com.antfin.cube.platform.handler;

import android.graphics.Bitmap;

import java.util.Map;

/** Loads the images of Cube pages. */
public interface ICKImageHandler {
    interface LoadImageListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed(Exception e);
    }

    String loadImage(String url, int width, int height, Map<String, Object> params, LoadImageListener listener);

    void cancel(String taskId);
}
