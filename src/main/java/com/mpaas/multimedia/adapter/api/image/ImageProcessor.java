package com.mpaas.multimedia.adapter.api.image;

import android.graphics.Bitmap;

/**
 * This interface defines image processor used in {@link MPImageDisplayOptions}
 */
public interface ImageProcessor {
    /**
     * process the bitmap with this method
     *
     * @param source
     *         the source bitmap
     * @return processed bitmap, the bitmap returned here will be used by the caller. If nothing done, just return the <code>source</code>
     */
    Bitmap process(Bitmap source);
}
