/*
 * Makes a blurred copy of a bitmap with RenderScript's built-in blur and leaves the source bitmap
 * unchanged. The one-argument form passes the default radius to the worker. The worker builds an
 * input allocation from the bitmap and an output allocation of the same type, runs the blur into
 * the output, and copies the result into a new bitmap. Any failure is logged and gives null, and
 * the finally block destroys every RenderScript object that was created.
 */
package com.mpaas.mriver.integration.halfscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class BlurUtils {
    private static final String TAG = "BlurUtils";

    /**
     * Radius used when the caller gives none; ScriptIntrinsicBlur accepts radii above 0 and up to
     * 25.
     */
    public static final int DEFAULT_BLUR_RADIUS = 12;


    public static Bitmap blur(Context context, Bitmap bitmap) {
        return blur(context, bitmap, DEFAULT_BLUR_RADIUS);
    }

    /**
     * Returns null below API 17 or when any step throws; for example, a radius of 30 makes
     * setRadius throw, which is caught, so the caller gets null.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        Bitmap ret = null;
        if (Build.VERSION.SDK_INT > 16) {
            RenderScript rs = null;
            Allocation overlayAlloc = null;
            Allocation blurOutputAlloc = null;
            ScriptIntrinsicBlur blur = null;
            try {
                rs = RenderScript.create(context);

                overlayAlloc = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
                blurOutputAlloc = Allocation.createTyped(rs, overlayAlloc.getType());
                // The script works on four unsigned bytes per pixel, so it needs a bitmap config
                // that matches that layout, such as ARGB_8888.
                blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

                blur.setRadius(radius);
                blur.setInput(overlayAlloc);

                blur.forEach(blurOutputAlloc);
                // A mutable copy with the same size and config fits the output allocation exactly,
                // so the caller's bitmap is never written.
                Bitmap output = bitmap.copy(bitmap.getConfig(), true);//创建一个新的内存
                blurOutputAlloc.copyTo(output); // 将Allocation的数据写入到Bitmap中
                ret = output;
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            } finally {
                // Allocations and the script are released before the RenderScript context that
                // owns them.
                if (overlayAlloc != null) {
                    overlayAlloc.destroy();
                }
                if (blurOutputAlloc != null) {
                    blurOutputAlloc.destroy();
                }
                if (blur != null) {
                    blur.destroy();
                }
                if (rs != null) {
                    rs.destroy();
                }
            }
        }
        return ret;
    }

}
