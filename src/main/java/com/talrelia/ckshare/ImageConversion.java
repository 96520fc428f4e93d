package com.talrelia.ckshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Image decoding for shares: Base64 text, files scaled down to a size, Weibo thumbnails.
 */
public class ImageConversion {

    /** Weibo takes thumbnails up to 32 KB. */
    private static final int SINA_THUMB_MAX_BYTES = 32 * 1024;

    public interface ImageLoadListener {
        void onLoad(Bitmap bitmap);

        void onFailed();
    }

    /** The Base64 image (with or without a data: prefix), or null. */
    public static Bitmap base64ToBitmap(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(',');
        String data = base64.startsWith("data:") && comma > 0 ? base64.substring(comma + 1) : base64;
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The image file decoded at the largest power-of-two reduction still covering width x height. */
    public static Bitmap bitmapForPath(String path, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The image as a Weibo thumbnail: with needCompress, scaled down until its pixels fit
     * SINA_THUMB_MAX_BYTES as JPEG.
     */
    public static Bitmap compressSinaThumbImg(String path, boolean needCompress) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || !needCompress) {
            return bitmap;
        }
        while (bitmap.getByteCount() > SINA_THUMB_MAX_BYTES * 4 && bitmap.getWidth() > 16 && bitmap.getHeight() > 16) {
            Bitmap smaller = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            if (smaller != bitmap) {
                bitmap.recycle();
            }
            bitmap = smaller;
        }
        return bitmap;
    }
}
