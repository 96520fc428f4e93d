/*
 * Renders views into ARGB_8888 bitmaps off screen and builds a one-pixel transparent bitmap.
 * snapshot must run layout before draw, because draw sizes the bitmap from the view's laid-out
 * width and height, which stay zero until a layout pass.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    public static Bitmap getTransparentImage() {
        Bitmap transparentImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        transparentImage.setPixel(0, 0, Color.TRANSPARENT);
        return transparentImage;
    }
    /**
     * @param viewGroup view to be captured
     * @return Bitmap
     */
    public static Bitmap snapshot(View viewGroup) {
        layout(viewGroup);
        return draw(viewGroup);
    }

    public static void layout(View viewGroup) {
        if (viewGroup == null) {
            return;
        }

        int width = 0;
        int height = 0;

        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        if (layoutParams != null) {
            // Only positive sizes count. MATCH_PARENT and WRAP_CONTENT are negative constants, so
            // they fall to UNSPECIFIED and the view sizes itself to its content; for example,
            // width 200 with a WRAP_CONTENT height measures as EXACTLY 200 by UNSPECIFIED.
            if (layoutParams.width > 0) {
                width = layoutParams.width;
            }

            if (layoutParams.height > 0) {
                height = layoutParams.height;
            }
        }

        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(width, (width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED)),
                View.MeasureSpec.makeMeasureSpec(height, (height > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED)));
        viewGroup.layout(0, 0, viewGroup.getMeasuredWidth(), viewGroup.getMeasuredHeight());
    }

    public static Bitmap draw(View viewGroup) {
        if (viewGroup == null) {
            return null;
        }
        Bitmap returnedBitmap = null;
        // A zero width or height makes createBitmap throw, and a large view can run out of memory;
        // both are caught, logged and turned into null.
        try {
            returnedBitmap = Bitmap.createBitmap(viewGroup.getWidth(), viewGroup.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            viewGroup.draw(canvas);
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            return null;
        }

        return returnedBitmap;
    }
}
