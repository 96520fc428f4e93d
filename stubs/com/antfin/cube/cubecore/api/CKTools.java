// Stand-in for com.antfin.cube.cubecore.api.CKTools of the Cube native render engine, which no registry serves.
package com.antfin.cube.cubecore.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.Map;

/** The Cube kit's tools: a page's capture (the view as it is drawn). */
public final class CKTools {
    private CKTools() {
    }

    public static final class Capture {
        private final Bitmap mBitmap;

        Capture(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    /** The view drawn into a bitmap ("capture_type_document" and "capture_type_viewport" alike: the view has no more than it shows). */
    public static Capture capture(View view, String type, Map<String, Object> options) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return new Capture(bitmap);
    }
}
