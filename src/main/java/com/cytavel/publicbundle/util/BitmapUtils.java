package com.cytavel.publicbundle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap decoding and resizing.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes the image at the uri; null when it can't be read.
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shrinks the bitmap until its full-quality JPEG size is about maxSizeKb kilobytes or less;
     * a bitmap already within that comes back as it is.
     */
    public static Bitmap compressBitmap(double maxSizeKb, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        double sizeKb = out.size() / 1024.0;
        if (sizeKb <= maxSizeKb) {
            return bitmap;
        }
        double factor = Math.sqrt(sizeKb / maxSizeKb);
        return zoomImage(bitmap, bitmap.getWidth() / factor, bitmap.getHeight() / factor);
    }

    public static Bitmap scale(double maxSizeKb, Bitmap bitmap) {
        return compressBitmap(maxSizeKb, bitmap);
    }

    /**
     * The bitmap scaled to the given width and height in pixels.
     */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / width), (float) (newHeight / height));
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }
}
