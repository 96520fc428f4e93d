// Stand-in for com.mpaas.mriver.engine.cube.image.NXImageLoader of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.image;

import android.graphics.Bitmap;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.io.InputStream;
import java.util.Map;

/** Loads and caches the images of Cube pages. */
public interface NXImageLoader extends Proxiable {
    String loadImage(NXImageLoadParams params, NXLoadImageListener listener);

    String loadImage(String url, int width, int height, Map<String, Object> extraParams, NXLoadImageListener listener);

    Bitmap getCacheBitmap(String url, int width, int height);

    void saveCacheBitmap(String url, Bitmap bitmap, int width, int height);

    void cancel(String taskId);

    Bitmap getAhpBitmap(InputStream inputStream, int width, int height);
}
