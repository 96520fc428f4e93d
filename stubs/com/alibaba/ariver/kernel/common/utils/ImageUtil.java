// Stand-in for com.alibaba.ariver.kernel.common.utils.ImageUtil of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ImageUtil {
    private ImageUtil() {
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Decodes "data:image/...;base64,..." or bare base64 image data; null when it is not an image. */
    public static Bitmap base64ToBitmap(String data) {
        if (data == null) {
            return null;
        }
        int comma = data.indexOf("base64,");
        String raw = comma >= 0 ? data.substring(comma + 7) : data;
        try {
            byte[] bytes = Base64.decode(raw, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The bytes of base64 image data ("data:image/...;base64," prefix or bare); null when not base64. */
    public static InputStream base64ToInputStream(String data) {
        if (data == null) {
            return null;
        }
        int comma = data.indexOf("base64,");
        String raw = comma >= 0 ? data.substring(comma + 7) : data;
        try {
            return new ByteArrayInputStream(Base64.decode(raw, Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
