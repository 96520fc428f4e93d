// Stand-in for the youku player SDK's drawing-cache helpers (com.youku.playerservice.util.DrawingCacheUtils), which no registry serves.
package com.youku.playerservice.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** A view's picture: drawn into a bitmap of the view's size, on the background colour set. */
public class DrawingCacheUtils {
    private static final java.util.WeakHashMap<View, Integer> sBackground = new java.util.WeakHashMap<>();

    public static void setDrawingCacheEnabled(View view, boolean enabled) {
        if (!enabled) {
            sBackground.remove(view);
        }
    }

    public static void setDrawingCacheBackgroundColor(View view, int color) {
        sBackground.put(view, color);
    }

    public static Bitmap getDrawingCache(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Integer color = sBackground.get(view);
        if (color != null) {
            canvas.drawColor(color);
        }
        view.draw(canvas);
        return bitmap;
    }
}
